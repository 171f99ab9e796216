package jalnenix.rugby.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * SimpleTabLayout driven by a ViewPager: one tab per page, titled by the adapter's page title.
 * A tab tap moves the pager and tells the additional listener; pager changes move the selection
 * and go on to the page change listener.
 */
public class TabPageIndicator extends SimpleTabLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnTabSelectedListener additionalOnTabSelectedListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTabSelectedListener(new SimpleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(String tag) {
                int position = Integer.parseInt(tag);
                viewPager.setCurrentItem(position);
                if (additionalOnTabSelectedListener != null) {
                    additionalOnTabSelectedListener.onTabSelected(position);
                }
            }
        });
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setAdditionalOnTabSelectedListener(OnTabSelectedListener additionalOnTabSelectedListener) {
        this.additionalOnTabSelectedListener = additionalOnTabSelectedListener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        clearTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(String.valueOf(i), adapter.getPageTitle(i));
        }
        super.setCurrentItem(String.valueOf(viewPager.getCurrentItem()));
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        super.setCurrentItem(String.valueOf(item));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.setCurrentItem(String.valueOf(position));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
