/*
 * Shows post-match and live statistics for one match: five headline stats as circles and three
 * won-of-total comparisons, plus a promo banner and a link to a full stats web page. loadFragment
 * fetches the stats once and fills both providers from the home and away TeamStats. While the
 * match is live, a binder started in onStart and stopped in onStop delivers updates to
 * onStatsUpdate, which rebuilds both lists the same way. The providers and promo helper are kept
 * in the saved state, so after recreation isLoadingNeeded asks for a new load only if the promo or
 * the main stats are missing.
 */
package jalnenix.rugby.fragments.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.StatsCircleAdapter;
import jalnenix.rugby.adapters.StatsCompareAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.TeamStats;
import jalnenix.rugby.api.model.data.TeamStatsContainer;
import jalnenix.rugby.api.requests.data.MatchStatsRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.fragments.interfaces.MatchProvider;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.services.event.LiveMatchStatsUpdateBinder;
import jalnenix.rugby.services.event.LiveMatchStatsUpdateService;
import jalnenix.rugby.views.ComparableEntry;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;
import jalnenix.rugby.views.MatchStats;

import org.zuzuk.providers.ListProvider;

public class MatchDetailsStatsPostFragment extends LoadingFragment implements TopReachedObservable, LiveMatchStatsUpdateService.StatsUpdateListener {
    private PromoLoadHelper promoLoader;
    private Match match;


    /**
     * Both providers outlive the view: each new view binds fresh adapters to them, and they are
     * saved and restored across recreation.
     */
    private ListProvider<MatchStats> mainStatsProvider;
    private ListProvider<ComparableEntry<String>> secondaryStatsProvider;

    private static final String PROMO_EXTRA = "PROMO_EXTRA";
    private static final String MAIN_STATS_PROVIDER_EXTRA = "MAIN_STATS_PROVIDER_EXTRA";
    private static final String SECONDARY_STATS_PROVIDER_EXTRA = "SECONDARY_STATS_PROVIDER_EXTRA";
    /**
     * Created only for live matches, so it stays null otherwise and onStop skips it.
     */
    private LiveMatchStatsUpdateBinder liveMatchStatsUpdateBinder;

    @Override
    public boolean isTopReached() {
        // Checks the view with id recyclerView for a zero scroll Y; false while no view exists.
        return getView() != null && getView().findViewById(R.id.recyclerView).getScrollY() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The match is read after super.onCreate here; the parent must implement MatchProvider.
        match = ((MatchProvider) getParentFragment()).getMatch();


        // After recreation all three objects come back under the keys written in
        // onSaveInstanceState; on a fresh start a new helper and empty providers are made.
        if (savedInstanceState != null) {
            promoLoader = (PromoLoadHelper) savedInstanceState.getSerializable(PROMO_EXTRA);
            mainStatsProvider = (ListProvider<MatchStats>) savedInstanceState.getSerializable(MAIN_STATS_PROVIDER_EXTRA);
            secondaryStatsProvider = (ListProvider<ComparableEntry<String>>) savedInstanceState.getSerializable(SECONDARY_STATS_PROVIDER_EXTRA);
        } else {
            promoLoader = new PromoLoadHelper();
            mainStatsProvider = new ListProvider<>();
            secondaryStatsProvider = new ListProvider<>();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matchdetails_stats_post, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Live updates run only for a live match; a new binder is made on every start, bound to
        // the activity with this fragment as listener.
        if (match.isLive()) {
            liveMatchStatsUpdateBinder = new LiveMatchStatsUpdateBinder(getActivity(), this);
            liveMatchStatsUpdateBinder.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers matches that were not live when the fragment first started.
        if (liveMatchStatsUpdateBinder != null) {
            liveMatchStatsUpdateBinder.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.btnViewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stats URL is read from the parent at click time, while the analytics label
                // uses the match cached in onCreate.
                String statsUrl = ((MatchProvider) getParentFragment()).getMatch().getStatsUrl();

                getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(statsUrl));
                AnalyticsEvent.MatchStatsViewAll.check(match.getDescription());
            }
        });

        // Adapters are new for each view but share the fragment's providers, so stats loaded
        // before a view rebuild show at once.
        StatsCircleAdapter mainStatsAdapter = new StatsCircleAdapter();
        mainStatsAdapter.setProvider(mainStatsProvider);

        ListView mainStats = (ListView) findViewById(R.id.statsOverall);
        mainStats.setAdapter(mainStatsAdapter);

        StatsCompareAdapter secondaryStatsAdapter = new StatsCompareAdapter();
        secondaryStatsAdapter.setProvider(secondaryStatsProvider);

        ListView secondaryStats = (ListView) findViewById(R.id.statsCommon);
        secondaryStats.setAdapter(secondaryStatsAdapter);
    }

    @Override
    public boolean isLoaded() {
        // Only the main provider decides the loaded state; the secondary one is filled in the same
        // callback.
        return mainStatsProvider.isInitialized();
    }

    @Override
    public boolean isLoadingNeeded() {
        // A new load is needed when either the promo or the main stats are missing.
        return !promoLoader.isLoaded()
                || !mainStatsProvider.isInitialized();
    }

    @Override
    protected void loadFragment() {
        promoLoader.load(this, ScreenPromoTag.MATCH_STATS);

        executeRequest(new MatchStatsRequest(match.getMatchId()), new RequestListener<MatchStatsRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // do nothing
            }

            @Override
            public void onRequestSuccess(MatchStatsRequest.Response response) {
                // Both providers are rebuilt from the same pair of team stats, so the two lists
                // always reflect one response.
                TeamStats homeStats = response.getHomeTeamStats();
                TeamStats awayStats = response.getAwayTeamStats();
                mainStatsProvider.setItems(getPreparedMainStats(homeStats, awayStats));
                secondaryStatsProvider.setItems(getPreparedSecondaryStats(homeStats, awayStats));
            }
        });
    }

    @Override
    public void onLoaded() {
        super.onLoaded();

        promoLoader.updatePromoInLayout(
                (LoadingImageView) findViewById(R.id.btnViewAllImage),
                findViewById(R.id.statsPromoLayout),
                getBaseActivity(),
                AnalyticsEvent.MatchStatsPromo,
                LabelPhotoVariantChooser.Label.DEFAULT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(PROMO_EXTRA, promoLoader);
        outState.putSerializable(MAIN_STATS_PROVIDER_EXTRA, mainStatsProvider);
        outState.putSerializable(SECONDARY_STATS_PROVIDER_EXTRA, secondaryStatsProvider);
    }

    /**
     * Builds five rows in a fixed order. Possession and territory go in as PERCENT values, while
     * runs, carries metres and clean breaks are cast to float and marked ABSOLUTE.
     */
    private List<MatchStats> getPreparedMainStats(TeamStats homeTeam, TeamStats awayTeam) {
        ArrayList<MatchStats> statsList = new ArrayList<>();

        statsList.add(new MatchStats(
                getString(R.string.match_details_possession),
                homeTeam.getPossession(),
                awayTeam.getPossession(),
                MatchStats.ValueType.PERCENT));

        statsList.add(new MatchStats(
                getString(R.string.match_details_territory),
                homeTeam.getTerritory(),
                awayTeam.getTerritory(),
                MatchStats.ValueType.PERCENT));

        statsList.add(new MatchStats(
                getString(R.string.match_details_runs),
                (float) homeTeam.getRuns(),
                (float) awayTeam.getRuns(),
                MatchStats.ValueType.ABSOLUTE));

        statsList.add(new MatchStats(
                getString(R.string.match_details_carriesMetres),
                (float) homeTeam.getCarriesMetres(),
                (float) awayTeam.getCarriesMetres(),
                MatchStats.ValueType.ABSOLUTE));

        statsList.add(new MatchStats(
                getString(R.string.match_details_cleanBreaks),
                (float) homeTeam.getCleanBreaks(),
                (float) awayTeam.getCleanBreaks(),
                MatchStats.ValueType.ABSOLUTE));

        return statsList;
    }

    private List<ComparableEntry<String>> getPreparedSecondaryStats(TeamStats homeTeam, TeamStats awayTeam) {
        ArrayList<ComparableEntry<String>> statsList = new ArrayList<>();

        // Each entry is a made/attempted string; for tackles the attempted count is made plus
        // missed, e.g. 120 made and 8 missed give 120/128. The parentheses add the two counts
        // before concatenation; without them the text would read 120/1208.
        statsList.add(new ComparableEntry<>(
                getString(R.string.match_details_tackles),
                homeTeam.getTackles() + "/" + (homeTeam.getTackles() + homeTeam.getMissedTackles()),
                awayTeam.getTackles() + "/" + (awayTeam.getTackles() + awayTeam.getMissedTackles())));

        // Scrums and lineouts show won over the total as given, e.g. 5 won of 6 shows 5/6.
        statsList.add(new ComparableEntry<>(
                getString(R.string.match_details_scrumsWon),
                homeTeam.getScrumsWon() + "/" + homeTeam.getScrumsTotal(),
                awayTeam.getScrumsWon() + "/" + awayTeam.getScrumsTotal()));

        statsList.add(new ComparableEntry<>(
                getString(R.string.match_details_lineoutsWon),
                homeTeam.getLineoutsWon() + "/" + homeTeam.getTotalLineouts(),
                awayTeam.getLineoutsWon() + "/" + awayTeam.getTotalLineouts()));

        return statsList;
    }

    @Override
    public Integer getMatchId() {
        // Supplies the match id required by the StatsUpdateListener contract.
        return match.getMatchId();
    }

    @Override
    public void onStatsUpdate(List<TeamStatsContainer> teamStats) {
        // Index 0 is taken as the home team and 1 as away; a list shorter than two entries throws
        // IndexOutOfBoundsException.
        TeamStats homeStats = teamStats.get(0).getStats();
        TeamStats awayStats = teamStats.get(1).getStats();
        // Rebuilds both lists exactly as the initial load does, replacing the previous items.
        mainStatsProvider.setItems(getPreparedMainStats(homeStats, awayStats));
        secondaryStatsProvider.setItems(getPreparedSecondaryStats(homeStats, awayStats));
    }
}
