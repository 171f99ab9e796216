/*
 * Builds a tabbed team screen: a ViewPager whose pages come from the MyTeamTab entries, a
 * TabPageIndicator bound to that pager, and a team Spinner placed in the action bar. The shown
 * team is resolved in onCreate from saved state, then arguments, then the stored favorite team,
 * and child pages read it through getSelectedTeam. Choosing a different team in the spinner pushes
 * a new instance of this fragment with that team instead of changing this one. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy reloads the favorite team and
 * rebuilds the menu icon and spinner when the user settings broadcast arrives.
 */
package jalnenix.rugby.fragments.myteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.FragmentTabAdapter;
import jalnenix.rugby.adapters.FragmentTabInfo;
import jalnenix.rugby.adapters.TeamsDropDownAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.interfaces.TabSelector;
import jalnenix.rugby.fragments.interfaces.TeamSelector;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.TabPageIndicator;

import org.zuzuk.ui.fragments.BaseFragment;

public class MyTeamMainFragment extends BaseFragment implements TabSelector, TeamSelector {

    /**
     * Tab descriptors handed to FragmentTabAdapter, built from every MyTeamTab value in
     * declaration order, so a page position equals the enum ordinal.
     */
    private List<FragmentTabInfo> fragmentsList;
    private ViewPager fragmentsPager;
    private Spinner teamSpinner;

    /**
     * Team whose content the pages show; written to the saved state under "TAB_ARG"'s sibling key
     * "TEAM_ARG" so it survives recreation.
     */
    private TeamConfigInfo selectedTeam;
    /**
     * Stored favorite team, reloaded by updateFavoriteTeam; it drives the menu icon and the
     * action_my_team shortcut.
     */
    private TeamConfigInfo favoriteTeam;

    /**
     * Builds the arguments read back in onCreate ("TEAM_ARG") and onViewCreated ("TAB_ARG"); a
     * null team leaves the key out, so onCreate falls back to the favorite team.
     */
    public static Bundle createArguments(MyTeamTab myTeamTab, TeamConfigInfo team) {
        Bundle args = new Bundle();
        args.putSerializable("TAB_ARG", myTeamTab);
        if (team != null) {
            args.putSerializable("TEAM_ARG", team);
        }
        return args;
    }

    @Override
    public TeamConfigInfo getSelectedTeam() {
        return selectedTeam;
    }

    @Override
    public void configureActionBar() {

        getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);

        teamSpinner = (Spinner)
                LayoutInflater.from(getActivity()).inflate(R.layout.ab_my_team_layout, null);



        List<TeamConfigInfo> teams = Settings.getConfig(getActivity()).getTeamsInfo();
        // Sorts the list from the config in place, using TeamConfigInfo's natural ordering.
        Collections.sort(teams);

        TeamsDropDownAdapter adapter = new TeamsDropDownAdapter(teams);

        teamSpinner.setAdapter(adapter);
        // Preselects the currently shown team so the spinner opens on it.
        teamSpinner.setSelection(adapter.getPosition(selectedTeam));

        // Reset before attaching the listener so that the callback the Spinner delivers for its
        // initial selection is swallowed instead of navigating.
        isSpinnerInitialized = false;
        teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The first callback only marks the spinner as ready; later callbacks are real
                // user or code selections.
                if (!isSpinnerInitialized) {
                    isSpinnerInitialized = true;
                } else {
                    TeamConfigInfo teamSelected = (TeamConfigInfo) parentView.getAdapter().getItem(position);
                    AnalyticsEvent.MyTeamMenuSelect.check(teamSelected.getName());
                    // Reselecting the shown team only records the analytics event; another team
                    // opens a new MyTeamMainFragment on the ALL tab.
                    if (!teamSelected.equals(selectedTeam)) {
                        getBaseActivity().pushFragment(MyTeamMainFragment.class, createArguments(MyTeamTab.ALL, teamSelected));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        getBaseActivity().getSupportActionBar().setCustomView(teamSpinner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");
        // Loaded first because the fallback below assigns favoriteTeam to selectedTeam.
        updateFavoriteTeam();

        // Copies into a mutable ArrayList for the tab adapter.
        fragmentsList = new ArrayList<>(Arrays.asList(MyTeamTab.values()));
        // Registered on the application context with the Settings.UserInfo class name as the
        // action; it stays active until onDestroy, across view recreation.
        App.getInstance().registerReceiver(favoriteTeamListener, new IntentFilter(Settings.UserInfo.getName()));
        setHasOptionsMenu(true);

        // Saved state wins over arguments so a recreated fragment keeps the team it last showed.
        if (savedInstanceState != null) {
            selectedTeam = (TeamConfigInfo) savedInstanceState.get("TEAM_ARG");
        } else if (getArguments() != null && getArguments().getSerializable("TEAM_ARG") != null) {
            selectedTeam = (TeamConfigInfo) getArguments().getSerializable("TEAM_ARG");
        } else {
            selectedTeam = favoriteTeam;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_team, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentsPager = (ViewPager) findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive; on PHOTOS (position 2) all five
        // tabs, positions 0 to 4, stay loaded.
        fragmentsPager.setOffscreenPageLimit(2);
        fragmentsPager.setAdapter(new FragmentTabAdapter(this, fragmentsList));

        fragmentsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the position back to a tab by ordinal, which matches because each tab
                // number equals its ordinal.
                MyTeamTab currentTab = MyTeamTab.values()[position];
                AnalyticsEvent event = null;
                switch (currentTab) {
                    case ALL:
                        event = AnalyticsEvent.MyTeamFilterAllClick;
                        break;
                    case LATEST:
                        event = AnalyticsEvent.MyTeamFilterLatestClick;
                        break;
                    case PHOTOS:
                        event = AnalyticsEvent.MyTeamFilterPhotosClick;
                        break;
                    case SOCIAL:
                        event = AnalyticsEvent.MyTeamFilterSocialClick;
                        break;
                    case SQUAD:
                        event = AnalyticsEvent.MyTeamFilterSquadClick;
                        break;
                }
                // Each tab event is tagged with the shown team's English name.
                event.check(selectedTeam.getEnglishName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(fragmentsPager);

        // Applied after the adapter is set so the page exists; for example SQUAD has tab number 4
        // and opens page 4.
        if (getArguments() != null && getArguments().getSerializable("TAB_ARG") != null) {
            MyTeamTab tab = (MyTeamTab) getArguments().getSerializable("TAB_ARG");
            fragmentsPager.setCurrentItem(tab.getTabNumber());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_my_team, menu);
        // The menu icon is replaced with the favorite team's flag only when a favorite is known.
        if (favoriteTeam != null) {
            MenuItem teamItem = menu.findItem(R.id.action_my_team);
            teamItem.setIcon(Helpers.getActionBarFlag(App.getInstance(), favoriteTeam.getId()));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_my_team:
                // Selecting the favorite in the spinner fires its listener, which pushes a new
                // fragment for the favorite if it differs from the shown team and the first
                // callback has already been consumed.
                teamSpinner.setSelection(((TeamsDropDownAdapter) teamSpinner
                        .getAdapter()).getPosition(favoriteTeam));
                AnalyticsEvent.MyTeamLogoClick.check(favoriteTeam.getName());
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onFragmentStarted(BaseFragment fragment) {
        // Forwards only when the started fragment has exactly this class, reporting this instance
        // to the activity.
        if (fragment.getClass() == getClass()) {
            getBaseActivity().onFragmentStarted(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back first in onCreate, ahead of the arguments.
        outState.putSerializable("TEAM_ARG", selectedTeam);
    }

    private final BroadcastReceiver favoriteTeamListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the same action the receiver was registered with in onCreate.
            if (intent.getAction().equals(Settings.UserInfo.getName())) {
                updateFavoriteTeam();
            }
        }
    };

    private void updateFavoriteTeam() {
        favoriteTeam = TeamConfigInfo.getFavorite(App.getInstance());
        // When no activity or action bar is available yet, only the field is updated; otherwise
        // the options menu is rebuilt for the new icon and the spinner is recreated.
        if (getBaseActivity() != null && getBaseActivity().getSupportActionBar() != null) {
            // Refresh the favorite team icon and the team spinner
            getBaseActivity().supportInvalidateOptionsMenu();
            configureActionBar();
        }
    }

    /**
     * Set false in configureActionBar and flipped by the spinner listener's first callback.
     */
    private boolean isSpinnerInitialized;

    /**
     * Drops view references once the view is destroyed, so the fragment instance does not keep the
     * old hierarchy; setTab checks for the null pager.
     */
    private void releaseViews() {
        fragmentsPager = null;
        teamSpinner = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterReceiver(favoriteTeamListener);
    }

    @Override
    public void setTab(int tabNumber) {
        if (fragmentsPager != null) {
            fragmentsPager.setCurrentItem(tabNumber);
        }
    }
}
