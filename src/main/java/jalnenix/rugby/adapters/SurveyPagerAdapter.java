/*
 * Pages an onboarding flow with one page per OnBoarding constant, in declaration order. Each
 * constant builds its own view, binds it once the view is attached, and is told to release it when
 * the pager destroys that page.
 */
package jalnenix.rugby.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import jalnenix.rugby.views.startup_survey.OnBoarding;

public class SurveyPagerAdapter extends PagerAdapter {

    private List<OnBoarding> onBoardList = Arrays.asList(OnBoarding.values());

    /**
     * The view is added to the container before bindView runs, so binding sees an attached view.
     * The view itself is returned as the page key.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
        View itemPage = onBoardList.get(position).getView(container);
        container.addView(itemPage);
        onBoardList.get(position).bindView(itemPage);
        return itemPage;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        onBoardList.get(position).release();
        container.removeView((View) object);
    }

    /**
     * Identity check, because instantiateItem returns the page view itself as its key.
     */
    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public int getCount() {
        return onBoardList.size();
    }

    public OnBoarding getItemAtPosition(int position) {
        return onBoardList.get(position);
    }
}
