/*
 * Hosts the trophy-tour screen: it pages through every event from the server into one shared
 * ListProvider, and shows them in a three-tab ViewPager whose pages filter that provider by
 * TrophyTourEventsFilterType. Loading starts at page 0 and keeps requesting the next page until
 * the server reports the last one, re-sorting the merged list each time. A search box marks
 * matching events as requested through a title-search request and a local city match, then jumps
 * to the ALL tab. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * refreshes the favorite-team icon in the action bar.
 */
package jalnenix.rugby.fragments.trophytour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.TrophyTourPagerAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.api.requests.event.EventSearchRequest;
import jalnenix.rugby.api.requests.event.EventTitleSearchRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.myteam.MyTeamMainFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.TabPageIndicator;
import jalnenix.rugby.views.trophytour.EventSearchEditText;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.tasks.AggregationTask;
import org.zuzuk.tasks.TaskExecutorHelper;
import org.zuzuk.ui.activities.BaseActivity;

public class TrophyTourEventListMainFragment extends LoadingFragment {

    /**
     * Read from settings by updateFavoriteTeam; null means no favorite team, in which case the
     * menu item keeps its default icon.
     */
    private TeamConfigInfo favoriteTeam;
    /**
     * Holds every filter value in declaration order, so a pager index equals the enum ordinal and
     * matches each value's tab number.
     */
    private List<TrophyTourEventsFilterType> filters;
    /**
     * Shared by all pager pages and by the search; survives recreation through onSaveInstanceState
     * under the same key read back in onCreate.
     */
    private ListProvider<Event> eventsProvider;
    /**
     * Runs search requests apart from the fragment's own loading executor; its lifecycle is
     * forwarded from onViewCreated, onResume, onPause and onDestroyView.
     */
    private SearchExecutorHelper searchExecutorHelper = new SearchExecutorHelper();

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.trophy_tour_title));
    }

    @Override
    public void configureActionBar() {
        // Hides the text title and shows a centered logo view in its place.
        getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
        View trophyLogo = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_trophy_tour_action_bar_logo, null);
        getBaseActivity().getSupportActionBar().setCustomView(trophyLogo,
                new Toolbar.LayoutParams(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.main_trophy_tour, menu);
        // Only swaps the icon when a favorite team is set; otherwise the menu keeps the icon from
        // the XML.
        if (favoriteTeam != null) {
            MenuItem favoriteTeamItem = menu.findItem(R.id.main_favorite_team_action);
            favoriteTeamItem.setIcon(Helpers.getActionBarFlag(App.getInstance(), favoriteTeam.getId()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.main_favorite_team_action:
                AnalyticsEvent.TeamLogoClick.check(favoriteTeam.getEnglishName());
                getBaseActivity().pushFragment(MyTeamMainFragment.class);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // On recreation the already-loaded events come back from the bundle, so
            // isLoadingNeeded can skip reloading them.
            eventsProvider = (ListProvider<Event>) savedInstanceState.getSerializable("EVENTS_PROVIDER_EXTRA");
        } else {
            eventsProvider = new ListProvider<>();
        }

        filters = new ArrayList<>(Arrays.asList(TrophyTourEventsFilterType.values()));
        setHasOptionsMenu(true);

        // Runs before the action bar may exist; updateFavoriteTeam guards against that and only
        // invalidates the menu when it can.
        updateFavoriteTeam();
        // Listens for the broadcast whose action is the user-info settings name; the matching
        // unregister is in onDestroy.
        App.getInstance().registerReceiver(receiver, new IntentFilter(Settings.UserInfo.getName()));
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsScreen.TrophyTourHome.check();
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_trophy_tour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchExecutorHelper.onCreate(view.getContext());
        EventSearchEditText editText = (EventSearchEditText) findViewById(R.id.search_edit_text);
        editText.setOnSearchRequestedListener(new EventSearchEditText.OnSearchRequestedListener() {

            // Set by whichever of the title search and the city match finishes first
            boolean searchCompleted;

            @Override
            public void onRequest(String query) {
                // An empty query clears the search by marking every event requested again, so all
                // tabs show the full list.
                if (query.isEmpty()) {
                    for (Event event : eventsProvider.getItems()) {
                        event.setRequested(true);
                        eventsProvider.onDataSetChanged();
                    }
                }

                else {
                    AnalyticsEvent.TrophyTourSearchClick.check(query);
                    // A non-empty query first hides every event; the title search and the city
                    // match then re-mark only the hits.
                    for (Event event : eventsProvider.getItems()) {
                        event.setRequested(false);
                    }

                    // Both branches below use this flag, so the second of the two to finish calls
                    // onSearchCompleted and refreshes the list once with both sets of hits.
                    searchCompleted = false;
                    searchExecutorHelper.executeRequest(new EventTitleSearchRequest(query), new RequestListener<EventTitleSearchRequest.Response>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            Toast.makeText(view.getContext(), "Search failed", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequestSuccess(EventTitleSearchRequest.Response response) {
                            List<Integer> eventIds = response.getEventIds();
                            // Matches returned ids against the loaded events by id; ids not among
                            // the loaded events are ignored.
                            for (int eventId : eventIds) {
                                for (Event event : eventsProvider.getItems()) {
                                    if (event.getId() == eventId) {
                                        event.setRequested(true);
                                    }
                                }
                            }

                            if (searchCompleted) {
                                onSearchCompleted();
                            }

                            else {
                                searchCompleted = true;
                            }
                        }
                    });

                    for (Event event : eventsProvider.getItems()) {
                        // City match is exact apart from case and the query's outer spaces, e.g.
                        // query " paris " matches city "Paris".
                        if (event.getAddress().getCity().equalsIgnoreCase(query.trim())) {
                            event.setRequested(true);
                        }
                    }

                    if (searchCompleted) {
                        onSearchCompleted();
                    }

                    else {
                        searchCompleted = true;
                    }
                }
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.main_trophy_tour_view_pager);
        // Three filters plus one gives a limit of 4, which keeps every tab page alive instead of
        // rebuilding it on swipe.
        viewPager.setOffscreenPageLimit(TrophyTourEventsFilterType.values().length + 1);
        TrophyTourPagerAdapter adapter = new TrophyTourPagerAdapter(filters, eventsProvider, view.getContext());
        adapter.setOnCheckOutAllPhotosClickListener(new TrophyTourPagerAdapter.OnCheckOutAllPhotosClickListener() {
            @Override
            public void onClick() {
                String url = Settings.getConfig(view.getContext()).getUserInterfaceInfo().getUrlsInfo().getStacklaTrophyTourGalleryUrl(view.getContext());
                ((BaseActivity) view.getContext()).pushFragment(WebViewFragment.class, WebViewFragment.createArgs(url));
                AnalyticsEvent.TrophyTourCheckOutPhotos.check();
            }
        });
        viewPager.setAdapter(adapter);

        ((TabPageIndicator) findViewById(R.id.main_trophy_tour_tab_page_indicator)).setFixedTabWidth(true);
        ((TabPageIndicator) findViewById(R.id.main_trophy_tour_tab_page_indicator)).setViewPager(viewPager);
        ((TabPageIndicator) findViewById(R.id.main_trophy_tour_tab_page_indicator)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Uses the page index to look up the filter, which holds because filters is in
                // enum order.
                switch (filters.get(i)) {
                    case NOW:
                        AnalyticsEvent.TrophyTourNowClick.check(AnalyticsScreen.TrophyTourHome.getScreenName());
                        break;
                    case NEAR_ME:
                        AnalyticsEvent.TrophyTourNearMeClick.check(AnalyticsScreen.TrophyTourHome.getScreenName());
                        break;
                    case ALL:
                        AnalyticsEvent.TrophyTourAllClick.check(AnalyticsScreen.TrophyTourHome.getScreenName());
                        break;
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        searchExecutorHelper.onResume();
    }

    @Override
    protected void loadFragment() {
        // Starts the paged load; loadEventsFromPage chains the remaining pages itself.
        loadEventsFromPage(0);
    }

    @Override
    public boolean isLoaded() {
        // Loading counts as done once the provider has been given items, which happens after the
        // first page arrives.
        return eventsProvider.isInitialized();
    }

    @Override
    public boolean isLoadingNeeded() {
        return !eventsProvider.isInitialized() || super.isLoadingNeeded();
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EVENTS_PROVIDER_EXTRA", eventsProvider);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchExecutorHelper.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchExecutorHelper.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterReceiver(receiver);
    }

    public void setTab(TrophyTourEventsFilterType tab) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.main_trophy_tour_view_pager);
        // Pager page index comes from the filter's tab number, e.g. ALL selects page 2.
        viewPager.setCurrentItem(tab.getTab());
    }

    private void updateFavoriteTeam() {
        favoriteTeam = TeamConfigInfo.getFavorite(App.getInstance());
        // Menu refresh needs an attached activity with an action bar; without them only the field
        // is updated, and onCreateOptionsMenu reads it later.
        if (getBaseActivity() != null && getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().supportInvalidateOptionsMenu();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Settings.UserInfo.getName())) {
                updateFavoriteTeam();
            }
        }
    };

    private void onSearchCompleted() {
        // Search results are shown on the ALL tab, then every page is told to re-filter the
        // provider.
        setTab(TrophyTourEventsFilterType.ALL);
        eventsProvider.onDataSetChanged();
    }

    private void loadEventsFromPage(final int page) {
        executeRequest(new EventSearchRequest.EventSearchRequestBuilder()
                        .page(page)
                        .build(),
                new RequestListener<EventSearchRequest.Response>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {

                    }

                    @Override
                    public void onRequestSuccess(EventSearchRequest.Response response) {
                        List<Event> list;
                        // Items are null before the first page arrives, so the merge starts from
                        // an empty list.
                        if (eventsProvider.getItems() == null) {
                            list = new ArrayList<>();
                        }
                        else {
                            list = new ArrayList<>(eventsProvider.getItems());
                        }

                        for (Event event : response.getEventList()) {
                            list.add(event);
                        }

                        // Each page is merged into a copy of the current items and the whole list
                        // is re-sorted by start date, so pages may arrive in any order of dates.
                        Collections.sort(list, new Event.StartDateComparator());
                        eventsProvider.setItems(list);

                        // Pages are zero-based: with 3 pages, page 0 requests 1, page 1 requests
                        // 2, and at page 2 the check 3 < 3 fails and loading stops.
                        if (response.getPageInfo().getPage() + 1 < response.getPageInfo().getNumPages()) {
                            loadEventsFromPage(response.getPageInfo().getPage() + 1);
                        }
                    }
                });
    }

    /**
     * Its temporary task ignores loading start, completion and failure, so search requests report
     * only through their own request listeners.
     */
    private class SearchExecutorHelper extends TaskExecutorHelper {

        @Override
        public AggregationTask createTemporaryTask() {
            return new DefaultTemporaryTask() {

                @Override
                public void onLoadingStarted(boolean b) {
                }

                @Override
                public void onLoaded() {
                }

                @Override
                public void onFailed(Exception e) {
                }
            };
        }
    }
}
