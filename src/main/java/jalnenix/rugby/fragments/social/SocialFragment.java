/*
 * Hosts a two-tab pager with a team social feed and a tweet-ranking list, and owns the options
 * menu with a tweet action. onCreate builds the tab descriptions that onViewCreated hands to the
 * pager adapter. The action bar logic and the page listener both depend on those entries.
 * configureActionBar runs again whenever a tab is selected or a child fragment starts, so the bar
 * matches the visible page: the first page passes the bar to its SocialListStacklaFragment, and
 * other pages use the default bar. Analytics screen and event calls fire on start and on each page
 * change.
 */
package jalnenix.rugby.fragments.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.FragmentsArrayAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.TwitterUtils;
import jalnenix.rugby.views.FragmentInfoPair;
import jalnenix.rugby.views.TabPageIndicator;

import org.zuzuk.ui.fragments.BaseFragment;

public class SocialFragment extends BaseFragment {
    /**
     * The order matters. Index 0 is the team feed, which configureActionBar detects through
     * getCurrentItem() == 0, and onPageSelected looks positions up in this array.
     */
    private FragmentInfoPair[] socialFragmentsInfo;

    /**
     * Re-selected on the tab indicator in onResume; starts at the first tab.
     */
    private int selectedTab = 0;

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.social));
    }

    @Override
    public void configureActionBar() {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // getFragments can return null before any child is added, so that case is checked first.
        // If the first page is current but no SocialListStacklaFragment is attached yet, the loop
        // finds nothing and the default bar is used.
        if (getChildFragmentManager().getFragments() != null && pager.getCurrentItem() == 0) {
            for (final Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof SocialListStacklaFragment) {
                    ((SocialListStacklaFragment) fragment).configureActionBar();
                    return;
                }
            }
            super.configureActionBar();
        } else {
            super.configureActionBar();
        }
    }

    @Override
    public void onFragmentStarted(final BaseFragment fragment) {
        // Runs each time a child fragment starts, so the bar is rebuilt once the feed fragment
        // exists.
        configureActionBar();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");
        setHasOptionsMenu(true);

        socialFragmentsInfo = new FragmentInfoPair[] {
                new FragmentInfoPair(getString(R.string.social_tab_team_stats), SocialListStacklaFragment.class),
                new FragmentInfoPair(getString(R.string.social_tab_tweets), SocialDataVisualizationFragment.class)};
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_social, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_tweet:
                AnalyticsEvent.SocialTweetClick.check();
                TwitterUtils.newTweetIntent(getActivity());
                // Marking the item handled keeps the base class from also processing it.
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    @Override
    public void onStart() {
        AnalyticsScreen.Social.check();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((TabPageIndicator) findViewById(R.id.tabs)).setCurrentItem(selectedTab);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both attached. This keeps the feed fragment
        // among the child fragments that configureActionBar searches.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new FragmentsArrayAdapter(this, socialFragmentsInfo));

        ((TabPageIndicator) findViewById(R.id.tabs)).setViewPager(mPager);
        ((TabPageIndicator) findViewById(R.id.tabs)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {

                // The bar is rebuilt first, so switching to the feed page shows its team spinner
                // and switching away restores the default bar.
                configureActionBar();

				// Tabs are matched by the fragment class in their entry rather than by position,
				// so the analytics calls follow the class if the array order changes.
				if (socialFragmentsInfo[position].fragmentClass.equals(SocialListStacklaFragment.class)) {
                    AnalyticsScreen.Social.check();
                    AnalyticsEvent.SocialTeamStatsSelect.check(getString(R.string.social_team_stats_event));
                } else if (socialFragmentsInfo[position].fragmentClass.equals(SocialDataVisualizationFragment.class)) {
                    AnalyticsScreen.TeamStats.check();
                    AnalyticsEvent.SocialTweetsSelect.check(getString(R.string.social_tweets_event));
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }
}
