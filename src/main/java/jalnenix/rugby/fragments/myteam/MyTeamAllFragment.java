/*
 * Shows the selected team's summary screen: a hero carousel, the team's fixtures, world and social
 * ranks, and a short social feed, each held in a ListProvider or Integer field. onCreate restores
 * or creates those holders, onViewCreated reads the team from the parent fragment and binds views
 * and click handlers to the providers, loadFragment fires five requests whose success callbacks
 * fill the holders, and onLoaded shows or hides each section from what they hold. Live match ids
 * gathered from the schedule are exposed through getMatchIds, and schedule and single-match
 * updates from the event service refresh the match provider. The parent must implement
 * TeamSelector, and TabSelector for the two show-more buttons.
 */
package jalnenix.rugby.fragments.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.HeroItemsAdapter;
import jalnenix.rugby.adapters.StacklaAdapter;
import jalnenix.rugby.adapters.StacklaRecyclerAdapter;
import jalnenix.rugby.adapters.TeamMatchesAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.StacklaSocial;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.social.SocialRanking;
import jalnenix.rugby.api.model.social.SocialRankings;
import jalnenix.rugby.api.model.social.WorldRanking;
import jalnenix.rugby.api.model.social.WorldRankings;
import jalnenix.rugby.api.pulse.MatchState;
import jalnenix.rugby.api.requests.content.HeroContentRequest;
import jalnenix.rugby.api.requests.content.SocialRequest;
import jalnenix.rugby.api.requests.content.TeamHeroContentRequest;
import jalnenix.rugby.api.requests.content.requestcreators.StacklaRequestCreator;
import jalnenix.rugby.api.requests.data.EventScheduleRequest;
import jalnenix.rugby.api.requests.social.SocialRankRequest;
import jalnenix.rugby.api.requests.social.WorldRankRequest;
import jalnenix.rugby.fragments.base.ScrollViewFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.fixtures.FixturesFragment;
import jalnenix.rugby.fragments.interfaces.TabSelector;
import jalnenix.rugby.fragments.interfaces.TeamSelector;
import jalnenix.rugby.fragments.latestcontent.ArticleFragment;
import jalnenix.rugby.fragments.match.MatchDetailsFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.TwitterUtils;
import jalnenix.rugby.services.audio.AudioStreamService;
import jalnenix.rugby.services.event.EventUpdateMatchesBinder;
import jalnenix.rugby.services.event.EventUpdateScheduleBinder;
import jalnenix.rugby.services.event.EventUpdateService;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.util.MatchUpdateReceiver;
import jalnenix.rugby.views.CircleRanksView;
import jalnenix.rugby.views.carousel.HeroCarouselView;
import jalnenix.rugby.views.carousel.HeroItem;

import org.zuzuk.providers.ListProvider;

public class MyTeamAllFragment extends ScrollViewFragment
        implements EventUpdateService.MatchUpdateListener, EventUpdateService.ScheduleUpdateListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the three providers and two ranks, and
     * from which onCreate reads them back.
     */
    private static final String HERO_ITEMS_PROVIDER_EXTRA = "HERO_ITEMS_PROVIDER_EXTRA";
    private static final String MATCHES_PROVIDER_EXTRA = "MATCHES_PROVIDER_EXTRA";
    private static final String SOCIAL_PROVIDER_EXTRA = "SOCIAL_PROVIDER_EXTRA";
    private static final String TEAM_WORLD_RANKING_EXTRA = "TEAM_WORLD_RANKING_EXTRA";
    private static final String TEAM_SOCIAL_RANKING_EXTRA = "TEAM_SOCIAL_RANKING_EXTRA";

    private ListProvider<HeroItem<Content>> heroItemsListProvider;
    private ListProvider<Match> matchListProvider;
    /**
     * Both ranks stay null until a matching entry arrives; fillRanks shows the ranks layout only
     * when both are non-null.
     */
    private Integer teamWorldRank;
    private Integer teamSocialRank;
    /**
     * Set in onViewCreated from the parent TeamSelector; loadFragment and the click handlers read
     * it, so they depend on that step having run.
     */
    private TeamConfigInfo selectedTeam;

    private ListProvider<StacklaSocial> socialListProvider;
    private MatchUpdateReceiver matchUpdateReceiver;

    /**
     * Maps each match state to the value Match.MatchStateComparator compares: COMPLETED 0,
     * NOT_STARTED 1, LIVE 2. Any other state throws, which would abort the sort in
     * createFilteredSortedMatches.
     */
    private Match.MatchStateComparator matchStateComparator = new Match.MatchStateComparator() {
        @Override
        public int getValue(MatchState state) {
            switch (state) {
                case COMPLETED:
                    return 0;
                case NOT_STARTED:
                    return 1;
                case LIVE:
                    return 2;
                default:
                    throw new RuntimeException("Match state not supported: " + state);
            }
        }
    };
    /**
     * Ids of matches seen live, handed out by getMatchIds; fillFixtures and matchesUpdated only
     * add to it, so it accumulates across updates.
     */
    private Set<Integer> liveMatchesIds = new HashSet<>();
    private EventUpdateMatchesBinder eventUpdateMatchesBinder;
    private EventUpdateScheduleBinder eventUpdateScheduleBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver gets this fragment as its listener and is released in onDestroy.
        matchUpdateReceiver = new MatchUpdateReceiver(getActivity(), this);
        matchUpdateReceiver.onCreate();

        // On recreation the saved providers and ranks are reused; a rank saved as null comes back
        // as null, which keeps the ranks section hidden.
        if (savedInstanceState != null) {
            heroItemsListProvider = (ListProvider<HeroItem<Content>>) savedInstanceState.getSerializable(HERO_ITEMS_PROVIDER_EXTRA);
            matchListProvider = (ListProvider<Match>) savedInstanceState.getSerializable(MATCHES_PROVIDER_EXTRA);
            socialListProvider = (ListProvider<StacklaSocial>) savedInstanceState.getSerializable(SOCIAL_PROVIDER_EXTRA);

            teamWorldRank = (Integer) savedInstanceState.getSerializable(TEAM_WORLD_RANKING_EXTRA);
            teamSocialRank = (Integer) savedInstanceState.getSerializable(TEAM_SOCIAL_RANKING_EXTRA);
        } else {
            // Fresh, empty providers; the views bind to these same instances in onViewCreated, so
            // items set later by the request callbacks land in the providers the views already
            // hold.
            heroItemsListProvider = new ListProvider<>();
            matchListProvider = new ListProvider<>();
            socialListProvider = new ListProvider<>();
        }

        // The binders are built here but only started and stopped in onStart and onStop.
        eventUpdateScheduleBinder = new EventUpdateScheduleBinder(getActivity(), this);
        eventUpdateMatchesBinder = new EventUpdateMatchesBinder(getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        eventUpdateScheduleBinder.onStart();
        eventUpdateMatchesBinder.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        eventUpdateScheduleBinder.onStop();
        eventUpdateMatchesBinder.onStop();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scroll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent fragment must implement TeamSelector, otherwise this cast throws
        // ClassCastException.
        selectedTeam = ((TeamSelector) getParentFragment()).getSelectedTeam();

        HeroCarouselView carousel = (HeroCarouselView) findViewById(R.id.view_carousel);
        carousel.setProvider(heroItemsListProvider);
        carousel.setOnItemClickListener(new HeroItemsAdapter.OnHeroItemClickListener() {
            @Override
            public void onHeroItemClicked(Content item) {
                // The title doubles as the analytics key; content that is neither Article nor
                // Video is ignored and logs nothing.
                String analyticsKey = item.getTitle();
                if (item instanceof Article) {
                    Article article = (Article) item;
                    getBaseActivity().pushFragment(ArticleFragment.class, ArticleFragment.createArgs(article));
                    AnalyticsEvent.MyTeamHeroArticleClick.check(analyticsKey);
                } else if (item instanceof Video) {
                    Helpers.openVideo(getActivity(), (Video) item);
                    AnalyticsEvent.MyTeamHeroVideoClick.check(analyticsKey);
                }
            }
        });

        findViewById(R.id.button_carousel_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabSelector) getParentFragment()).setTab(MyTeamTab.LATEST.getTabNumber());
                AnalyticsEvent.MyTeamHeroMoreClick.check(selectedTeam.getEnglishName());
            }
        });

        findViewById(R.id.button_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same calendar URL is sent to analytics and opened in a WebViewFragment; the
                // button itself is shown only when fillFixtures finds an upcoming match.
                AnalyticsEvent.MyTeamAddToCalendarClick.check(selectedTeam.getCalReply());
                getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(selectedTeam.getCalReply()));
            }
        });

        TeamMatchesAdapter adapter = new TeamMatchesAdapter();
        adapter.setOnInteractionListener(new TeamMatchesAdapter.OnInteractionListener() {
            @Override
            public void onBuyTicketClick(Match match) {
                // The ticket link comes from app config, not from the match; the match only
                // supplies the analytics label, built as its description, a "|" and the tab name.
                String url = Settings.getConfig(getActivity()).getUserInterfaceInfo().getUrlsInfo().getBuyTicketLink(view.getContext());
                getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(url));
                AnalyticsEvent.MyTeamBuyTicketsClick.check(match.getDescription() + "|" + getString(R.string.mytab_main));
            }

            @Override
            public void onTeamClicked(TeamConfigInfo team) {
                // Opens another My Team screen for the tapped team, starting on the ALL tab.
                getBaseActivity().pushFragment(MyTeamMainFragment.class, MyTeamMainFragment.createArguments(MyTeamTab.ALL, team));
                AnalyticsEvent.MyTeamLogoClick.check(team.getName());
            }

            @Override
            public void onMatchClicked(Match match) {
                getBaseActivity().pushFragment(MatchDetailsFragment.class, MatchDetailsFragment.createArguments(match, null));
            }

            @Override
            public void onListenHereClick(Match match) {
                // Playback runs in AudioStreamService, started with an intent built for this
                // match.
                Intent startPlaybackIntent = AudioStreamService.createPlaybackActionIntent(getActivity(), match);
                getActivity().startService(startPlaybackIntent);
                AnalyticsEvent.MyTeamListenLiveClick.check(match.getDescription());
            }
        });
        // The adapter reads from matchListProvider, which the schedule request and the
        // event-service callbacks replace or edit.
        adapter.setProvider(matchListProvider);
        ListView matchesListView = (ListView) findViewById(R.id.listView_matches);
        matchesListView.setAdapter(adapter);

        findViewById(R.id.button_fixtures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.MyTeamAllRWCFixturesClick.check(selectedTeam.getEnglishName());
                getBaseActivity().setFragment(FixturesFragment.class);
            }
        });

        String socialTitle = getString(R.string.all_follow, selectedTeam.getName());
        ((TextView) findViewById(R.id.textView_follow_title)).setText(socialTitle);
        findViewById(R.id.button_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.MyTeamTwitterFollowClick.check(selectedTeam.getEnglishName());
                TwitterUtils.openTwitterProfileIntent(v.getContext(), selectedTeam.getTwitter());
            }
        });

        findViewById(R.id.button_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.MyTeamFacebookFollowClick.check(selectedTeam.getEnglishName());
                // The Facebook handle from the team config is appended to the base profile URL.
                Helpers.openUrl(getActivity(), "https://facebook.com/" + selectedTeam.getFacebook());
            }
        });

        String headerTitle = getString(R.string.all_header, selectedTeam.getName());

        ListView listView = (ListView) view.findViewById(R.id.listView_social);
        // Inflated with the list as parent so layout params apply, but not attached; addHeaderView
        // attaches it below.
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.view_stackla_header, listView, false);

        TextView title = (TextView) headerView.findViewById(R.id.textView_all_header);
        ImageView image = (ImageView) headerView.findViewById(R.id.imageView_all_header);

        // A non-positive resource id means no flag, so the image is removed from layout rather
        // than left blank.
        int flagResId = Helpers.getTeamFlag(getActivity(), selectedTeam.getId());
        if (flagResId > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(flagResId);
        } else {
            image.setVisibility(View.GONE);
        }

        // An empty formatted title leaves the header's layout text unchanged.
        if (!TextUtils.isEmpty(headerTitle)) {
            title.setText(headerTitle);
        }

        // The header is added before setAdapter; on older Android releases ListView rejects
        // headers added after an adapter is set.
        listView.addHeaderView(headerView);

        StacklaAdapter stacklaAdapter = new StacklaAdapter();
        stacklaAdapter.setProvider(socialListProvider);
        stacklaAdapter.setLinkClickListener(new StacklaRecyclerAdapter.OnLinkClickListener() {
            @Override
            public void onLinkClicked(String url) {
                // Both link and item taps open an in-app web view and skip empty or null URLs.
                if (!TextUtils.isEmpty(url)) {
                    showWebViewFragment(url);
                }
            }
        });
        stacklaAdapter.setOnStacklaClickListener(new StacklaRecyclerAdapter.OnStacklaItemClickListener() {
            @Override
            public void onStacklaItemClick(StacklaSocial social) {
                String url = social.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    showWebViewFragment(url);
                }
            }
        });
        listView.setAdapter(stacklaAdapter);

        View showMoreButton = view.findViewById(R.id.button_social_show_more);
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabSelector) getParentFragment()).setTab(MyTeamTab.SOCIAL.getTabNumber());
                AnalyticsEvent.MyTeamShowMoreClick.check(selectedTeam.getEnglishName());
            }
        });

    }

    @Override
    public boolean isLoaded() {
        // Only the hero and match providers count here; the ranks and social feed are not checked,
        // and fillRanks and fillSocial hide those sections when their data is absent.
        return heroItemsListProvider.isInitialized() && matchListProvider.isInitialized();
    }

    @Override
    public boolean isLoadingNeeded() {
        return true;
    }

    @Override
    protected void loadFragment() {
        // Hero content is requested for the selected team's id; the success callback wraps each
        // Content in a HeroItem, keeping response order.
        TeamHeroContentRequest heroRequest = new TeamHeroContentRequest(0, 5, selectedTeam.getId());
        executeRequest(heroRequest, new RequestListener<HeroContentRequest.Response>() {
            @Override
            public void onRequestSuccess(HeroContentRequest.Response response) {
                List<Content> content = response.getContent();
                List<HeroItem<Content>> heroItems = new ArrayList<>();
                for (Content contentItem : content) {
                    heroItems.add(new HeroItem<>(contentItem));
                }
                heroItemsListProvider.setItems(heroItems);
            }

            // A failed hero request is ignored, so on a fresh start the provider stays empty and
            // fillCarousel hides the carousel.
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }
        });

        // The schedule is fetched for the whole event named in config; createFilteredSortedMatches
        // narrows it to the selected team before it reaches the provider.
        int eventId = Settings.getConfig(getActivity()).getSystemInfo().getEventInfo().getEventId();
        EventScheduleRequest scheduleRequest = new EventScheduleRequest(eventId);
        executeRequest(scheduleRequest, new RequestListener<EventScheduleRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(EventScheduleRequest.Response response) {
                matchListProvider.setItems(createFilteredSortedMatches(response.getMatches()));
            }
        });

        executeRequest(new WorldRankRequest(getActivity()), new RequestListener<WorldRankings>() {
            @Override
            public void onRequestSuccess(WorldRankings rankings) {
                for (WorldRanking entry : rankings.getEntries()) {
                    // Teams are matched by numeric id and the first hit wins; with no hit, or on
                    // failure, teamWorldRank keeps its previous value.
                    if (entry.getTeam().getId() == selectedTeam.getId()) {
                        teamWorldRank = entry.getPosition();
                        break;
                    }
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }
        });

        // The Stackla social id is turned into a string for the creator, which also parses the
        // response into the StacklaSocial items set on the provider.
        final StacklaRequestCreator socialRequestCreator = new StacklaRequestCreator(String.valueOf(selectedTeam.getStacklaSocialId()));
        executeRequest(socialRequestCreator.createTask(0, 5), new RequestListener<SocialRequest.Response>() {
            @Override
            public void onRequestSuccess(SocialRequest.Response response) {
                socialListProvider.setItems(socialRequestCreator.parseResponse(response));
            }

            // A failure is ignored and leaves the social provider as it was.
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }
        });

        executeRequest(new SocialRankRequest(), new RequestListener<SocialRankings>() {
            @Override
            public void onRequestSuccess(SocialRankings socialRankings) {
                for (SocialRanking entry : socialRankings.getEntries()) {
                    // Social entries are matched by name, not id: a case-insensitive compare with
                    // the English name, so "FRANCE" matches "France"; the first hit wins.
                    if (entry.getTeamName().equalsIgnoreCase(selectedTeam.getEnglishName())) {
                        teamSocialRank = entry.getRank();
                        break;
                    }
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }
        });
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // Each fill method reads only its own provider or fields, so their order here does not
        // change the result.
        fillCarousel();
        fillFixtures();
        fillRanks();
        fillSocial();
    }

    private void fillFixtures() {
        boolean showCalendar = false;

        // One pass does two jobs: it shows the calendar button if any match is NOT_STARTED and
        // records every live match id. For [COMPLETED, LIVE] the live match's id is added and the
        // button is hidden.
        for (int i = 0; i < matchListProvider.getTotalCount(); i++) {
            Match match = matchListProvider.getItem(i);
            if (match.getStatus().getState() == MatchState.NOT_STARTED) {
                showCalendar = true;
            }
            if (match.isLive()) {
                liveMatchesIds.add(match.getMatchId());
            }
        }
        // Runs after the loop, once the ids just collected are in the set that getMatchIds
        // returns.
        eventUpdateMatchesBinder.update();

        findViewById(R.id.button_calendar).setVisibility(showCalendar ? View.VISIBLE : View.GONE);
    }

    private void fillCarousel() {
        // The carousel section is hidden when no hero items arrived, for example after a failed
        // hero request on a fresh start.
        boolean carouselVisible = heroItemsListProvider.getTotalCount() > 0;
        findViewById(R.id.layout_carousel).setVisibility(carouselVisible ? View.VISIBLE : View.GONE);
    }

    private void fillRanks() {
        CircleRanksView ranksView = (CircleRanksView) findViewById(R.id.view_ranks);
        View ranksLayout = findViewById(R.id.layout_ranks);

        // Both ranks must be known: if only the world rank arrived, say 5, the whole section stays
        // hidden. The stats button gets its listener only in the visible case.
        if (teamSocialRank != null && teamWorldRank != null) {
            ranksView.setTitle(R.string.all_ranks);
            ranksView.setFirstRank(teamWorldRank, getString(R.string.all_world_rank), null);
            ranksView.setSecondRank(teamSocialRank, getString(R.string.all_social_rank), null);
            findViewById(R.id.button_all_ranks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(selectedTeam.getStatsUrl()));
                    AnalyticsEvent.MyTeamViewAllStatsClick.check(selectedTeam.getEnglishName());
                }
            });
            ranksLayout.setVisibility(View.VISIBLE);
        } else {
            ranksLayout.setVisibility(View.GONE);
        }
    }

    private void fillSocial() {
        // The list and its show-more button share one visibility, so the button never shows
        // without items.
        boolean socialVisible = socialListProvider.getTotalCount() > 0;
        findViewById(R.id.listView_social).setVisibility(socialVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_social_show_more).setVisibility(socialVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes in place through the iterator, keeping only matches where the selected team plays
     * home or away: with team 5, 5 v 9 stays and 3 v 9 goes. The team is read from the parent on
     * each pass, not from the selectedTeam field.
     */
    private void filterMatches(List<Match> matches) {
        Iterator<Match> iterator = matches.iterator();
        while (iterator.hasNext()) {
            Match next = iterator.next();
            int homeTeamId = next.getHomeTeam().getId();
            int awayTeamId = next.getAwayTeam().getId();
            int selectedTeamId = ((TeamSelector) getParentFragment()).getSelectedTeam().getId();

            if (homeTeamId != selectedTeamId && awayTeamId != selectedTeamId) {
                iterator.remove();
            }
        }
    }

    private List<Match> createFilteredSortedMatches(List<Match> matches) {
        // Works on a copy, so the list passed in, whether from a response or the event service, is
        // left unchanged.
        List<Match> filteredMatches = new ArrayList<>(matches);

        filterMatches(filteredMatches);
        // Sorted after filtering, by the state values defined in matchStateComparator.
        Collections.sort(filteredMatches, matchStateComparator);

        return filteredMatches;
    }

    @Override
    public void matchesUpdated(List<Match> matches, EventScheduleRequest request) {
        // Live ids are taken from the full, unfiltered list, so live matches of other teams are
        // added too.
        for (Match match : matches) {
            if (match.isLive()) {
                liveMatchesIds.add(match.getMatchId());
            }
        }
        // The provider's list is replaced wholesale rather than merged with the old one.
        matchListProvider.setItems(createFilteredSortedMatches(matches));
        eventUpdateMatchesBinder.update();
    }

    @Override
    public void onMatchUpdated(Match match) {
        // Replaces the first element equal to the pushed match by Match.equals, in place, then
        // signals the change; a match not in the list is dropped, and a null item list skips
        // everything.
        List<Match> items = matchListProvider.getItems();
        if (items != null) {
            ListIterator<Match> iterator = items.listIterator();
            while (iterator.hasNext()) {
                Match next = iterator.next();
                if (next.equals(match)) {
                    iterator.set(match);
                    break;
                }
            }
            matchListProvider.onDataSetChanged();
        }
    }

    @Override
    public Set<Integer> getMatchIds() {
        // Returns the live set itself, not a copy, so later additions are visible through the same
        // reference.
        return liveMatchesIds;
    }

    private void showWebViewFragment(String url) {
        getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(url));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ranks may be null; putSerializable stores null and onCreate reads it back as null.
        outState.putSerializable(HERO_ITEMS_PROVIDER_EXTRA, heroItemsListProvider);
        outState.putSerializable(MATCHES_PROVIDER_EXTRA, matchListProvider);
        outState.putSerializable(TEAM_WORLD_RANKING_EXTRA, teamWorldRank);
        outState.putSerializable(TEAM_SOCIAL_RANKING_EXTRA, teamSocialRank);
        outState.putSerializable(SOCIAL_PROVIDER_EXTRA, socialListProvider);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver's onCreate call made in onCreate.
        matchUpdateReceiver.onDestroy();
    }
}
