package jalnenix.rugby.fragments.latestcontent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.FragmentTabAdapter;
import jalnenix.rugby.adapters.FragmentTabInfo;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.views.TabPageIndicator;

import org.zuzuk.ui.fragments.BaseFragment;

/**
 * Home screen: a pager of the LatestContent tabs under a tab strip. TAB_ARG picks the page shown
 * first.
 */
public class LatestContentFragment extends BaseFragment {

    private static final String TAB_ARG = "TAB_ARG";

    private List<FragmentTabInfo> tabs;

    public static Bundle createArguments(LatestContent tab) {
        Bundle args = new Bundle();
        args.putSerializable(TAB_ARG, tab);
        return args;
    }

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.section_content));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentTabAdapter sorts this list by tab number, which is the pager order.
        tabs = new ArrayList<FragmentTabInfo>(Arrays.asList(LatestContent.values()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentTabAdapter(this, tabs));

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsEvent event = null;
                switch ((LatestContent) tabs.get(position)) {
                    case ALL:
                        event = AnalyticsEvent.LatestAllClick;
                        break;
                    case NEWS:
                        event = AnalyticsEvent.LatestNewsClick;
                        break;
                    case VIDEOS:
                        event = AnalyticsEvent.LatestVideosClick;
                        break;
                    case PHOTOS:
                        event = AnalyticsEvent.LatestPhotosClick;
                        break;
                }
                event.check(AnalyticsScreen.Latest.getScreenName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only on the first view: a recreated pager keeps the page the user was on.
        if (savedInstanceState == null && getArguments() != null && getArguments().getSerializable(TAB_ARG) != null) {
            pager.setCurrentItem(((LatestContent) getArguments().getSerializable(TAB_ARG)).getTabNumber());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsScreen.Latest.check();
    }

    @Override
    public void onFragmentStarted(BaseFragment fragment) {
        // The pages are part of this screen: only its own start goes on, so the action bar and
        // the drawer show this screen.
        if (fragment == this) {
            super.onFragmentStarted(fragment);
        }
    }
}
