/*
 * Shows a pre-match comparison of the parent's match: both teams' world ranking positions, their
 * played/won/lost/drawn totals, recent meetings, each team's recent matches and a promo block.
 * loadFragment starts independent requests, and each success listener writes one field or fills
 * one provider. isLoadingNeeded and isLoaded test those same fields, and onLoaded copies them into
 * views through the fill methods. Providers are bound to list adapters in onViewCreated, so items
 * set later reach the lists through the same objects. Ratings, stats, match providers and the
 * promo helper go into saved state, while the compare provider is rebuilt from the stats each
 * time.
 */
package jalnenix.rugby.fragments.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.LastMatchesAdapter;
import jalnenix.rugby.adapters.StatsCompareAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.Team;
import jalnenix.rugby.api.model.data.TeamStats;
import jalnenix.rugby.api.model.social.WorldRanking;
import jalnenix.rugby.api.model.social.WorldRankings;
import jalnenix.rugby.api.requests.SuccessRequestListener;
import jalnenix.rugby.api.requests.data.TeamLatestMatchesRequest;
import jalnenix.rugby.api.requests.data.TeamStatsRequest;
import jalnenix.rugby.api.requests.data.TeamsLatestMeetingsRequest;
import jalnenix.rugby.api.requests.social.WorldRankRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.fragments.interfaces.MatchProvider;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.views.CircleRanksView;
import jalnenix.rugby.views.ComparableEntry;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.ListProvider;

public class MatchDetailsStatsPreFragment extends LoadingFragment implements TopReachedObservable {

    /**
     * Taken from the parent fragment in onCreate and not saved, because the parent supplies it on
     * every creation.
     */
    private Match match;
    /**
     * World ranking positions, set from the ranking response. A team that does not appear in that
     * response leaves its rating null, which keeps isLoadingNeeded true.
     */
    private Integer homeTeamRating;
    private Integer awayTeamRating;
    private PromoLoadHelper promoLoader;
    /**
     * Each match provider is bound to a LastMatchesAdapter in onViewCreated and filled by a
     * loadFragment listener.
     */
    private ListProvider<Match> lastMeetingsProvider;
    private ListProvider<Match> testMatchesHomeProvider;
    private ListProvider<Match> testMatchesAwayProvider;

    @Override
    public boolean isTopReached() {
        // True only when the view exists and list_root has a vertical scroll of 0. It is false
        // before the view is created and after it is destroyed.
        return getView() != null && getView().findViewById(R.id.list_root).getScrollY() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the parent fragment to implement MatchProvider, or the cast throws.
        match = ((MatchProvider) getParentFragment()).getMatch();

        // Restores everything loadFragment fills, using the keys written in onSaveInstanceState,
        // so the loading checks see data that was already fetched.
        if (savedInstanceState != null) {
            homeTeamRating = (Integer) savedInstanceState.getSerializable("HOME_TEAM_RATING_EXTRA");
            awayTeamRating = (Integer) savedInstanceState.getSerializable("AWAY_TEAM_RATING_EXTRA");
            lastMeetingsProvider = (ListProvider<Match>) savedInstanceState.getSerializable("LAST_MEETINGS_PROVIDER");
            testMatchesHomeProvider = (ListProvider<Match>) savedInstanceState.getSerializable("TEST_MATCHES_HOME_PROVIDER");
            testMatchesAwayProvider = (ListProvider<Match>) savedInstanceState.getSerializable("TEST_MATCHES_AWAY_PROVIDER");
            homeTeamMwldStats = (TeamStats) savedInstanceState.getSerializable("HOME_TEAM_MWLD_STATS");
            awayTeamMwldStats = (TeamStats) savedInstanceState.getSerializable("AWAY_TEAM_MWLD_STATS");
            promoLoader = (PromoLoadHelper) savedInstanceState.getSerializable("PROMO_EXTRA");
        } else {
            // A first creation gets empty providers and a new promo helper, which loadFragment
            // then fills.
            lastMeetingsProvider = new ListProvider<>();
            testMatchesHomeProvider = new ListProvider<>();
            testMatchesAwayProvider = new ListProvider<>();
            promoLoader = new PromoLoadHelper();
        }
        // Recreated on every onCreate and never saved, because fillMwldStats rebuilds its rows
        // from the two stats objects.
        mwldProvider = new ListProvider<>();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_details_stats_pre, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each adapter shares a provider with the loading code, so items set by a listener show up
        // in this list.
        ListView lastMeetings = (ListView) findViewById(R.id.last_matches_list);
        LastMatchesAdapter lastMeetingsAdapter = new LastMatchesAdapter();
        lastMeetingsAdapter.setProvider(lastMeetingsProvider);
        lastMeetings.setAdapter(lastMeetingsAdapter);

        TextView homeTeamTestMatches = (TextView) findViewById(R.id.home_team_matches_label);
        homeTeamTestMatches.setText(match.getHomeTeam().getName());
        ListView homeTestMatches = (ListView) findViewById(R.id.last_matches_home);
        LastMatchesAdapter homeTestMatchesAdapter = new LastMatchesAdapter();
        homeTestMatchesAdapter.setProvider(testMatchesHomeProvider);
        homeTestMatches.setAdapter(homeTestMatchesAdapter);

        TextView awayTeamTestMatches = (TextView) findViewById(R.id.away_team_matches_label);
        awayTeamTestMatches.setText(match.getAwayTeam().getName());
        ListView awayTestMatches = (ListView) findViewById(R.id.last_matches_away);
        LastMatchesAdapter awayTestMatchesAdapter = new LastMatchesAdapter();
        awayTestMatchesAdapter.setProvider(testMatchesAwayProvider);
        awayTestMatches.setAdapter(awayTestMatchesAdapter);

        ((ImageView) findViewById(R.id.home_team_flag)).setImageResource(match.getHomeTeam().getFlagId(view.getContext()));
        ((ImageView) findViewById(R.id.away_team_flag)).setImageResource(match.getAwayTeam().getFlagId(view.getContext()));

        // The compare list shows the played/won/lost/drawn rows that fillMwldStats puts into
        // mwldProvider.
        StatsCompareAdapter statsCompareAdapter = new StatsCompareAdapter();
        statsCompareAdapter.setProvider(mwldProvider);
        ListView mwldStats = (ListView) findViewById(R.id.stats_compare_list);
        mwldStats.setAdapter(statsCompareAdapter);
    }

    @Override
    public boolean isLoadingNeeded() {
        // Loading is needed while any piece is missing, including the last meetings and the promo,
        // neither of which isLoaded tests.
        return homeTeamRating == null || awayTeamRating == null || !lastMeetingsProvider.isInitialized()
                || !testMatchesHomeProvider.isInitialized() || !testMatchesAwayProvider.isInitialized()
                || !promoLoader.isLoaded() || homeTeamMwldStats == null || awayTeamMwldStats == null;
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded once both ratings, both teams' match lists and both stats are present;
        // the last meetings and the promo are not part of this check.
        return homeTeamRating != null && awayTeamRating != null && testMatchesHomeProvider.isInitialized()
                && testMatchesAwayProvider.isInitialized() && homeTeamMwldStats != null && awayTeamMwldStats != null;
    }

    private TeamStats homeTeamMwldStats;
    private TeamStats awayTeamMwldStats;

    private ListProvider<ComparableEntry<String>> mwldProvider;

    @Override
    protected void loadFragment() {

        // Captured as final locals so the anonymous listeners below can compare ranking entries
        // against them.
        final int homeTeamId = match.getHomeTeam().getId();
        final int awayTeamId = match.getAwayTeam().getId();

        executeRequest(new WorldRankRequest(getActivity()), new SuccessRequestListener<WorldRankings>() {
            @Override
            public void onRequestSuccess(WorldRankings worldRankings) {

                // Scans every ranking entry, and each entry can set at most one of the two
                // ratings. For example, if homeTeamId is 9, the entry whose team id is 9 sets
                // homeTeamRating to its position.
                for (WorldRanking entry : worldRankings.getEntries()) {
                    int entryTeamId = entry.getTeam().getId();
                    if (entryTeamId == homeTeamId) {
                        homeTeamRating = entry.getPosition();
                    } else if (entryTeamId == awayTeamId) {
                        awayTeamRating = entry.getPosition();
                    }
                }
            }
        });
        executeRequest(new TeamStatsRequest(homeTeamId), new SuccessRequestListener<TeamStatsRequest.Response>() {
            @Override
            public void onRequestSuccess(TeamStatsRequest.Response response) {
                homeTeamMwldStats = response.getStats();
            }
        });
        executeRequest(new TeamStatsRequest(awayTeamId), new SuccessRequestListener<TeamStatsRequest.Response>() {
            @Override
            public void onRequestSuccess(TeamStatsRequest.Response response) {
                awayTeamMwldStats = response.getStats();
            }
        });

        // Offset 0 and count 3 request the latest meetings between the two teams.
        executeRequest(new TeamsLatestMeetingsRequest(homeTeamId, awayTeamId, 0 , 3), new SuccessRequestListener<TeamsLatestMeetingsRequest.Response>() {
            @Override
            public void onRequestSuccess(TeamsLatestMeetingsRequest.Response response) {
                lastMeetingsProvider.setItems(response.getMatches());
            }
        });

        // The same offset and count request each team's own latest matches, one request per team.
        executeRequest(new TeamLatestMatchesRequest(homeTeamId, 0, 3), new SuccessRequestListener<TeamLatestMatchesRequest.Response>() {
            @Override
            public void onRequestSuccess(TeamLatestMatchesRequest.Response response) {
                testMatchesHomeProvider.setItems(response.getMatches());
            }
        });

        executeRequest(new TeamLatestMatchesRequest(awayTeamId, 0, 3), new SuccessRequestListener<TeamLatestMatchesRequest.Response>() {
            @Override
            public void onRequestSuccess(TeamLatestMatchesRequest.Response response) {
                testMatchesAwayProvider.setItems(response.getMatches());
            }
        });

        // The promo helper loads data for this screen tag, and isLoadingNeeded waits for it to
        // report loaded.
        promoLoader.load(this, ScreenPromoTag.MATCH_STATS_FROM_GUIDE);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // Each fill step writes a separate part of the layout. fillRankings and fillMwldStats read
        // the ratings and stats fields directly.
        fillRankings();
        fillTestMatches();
        fillLastMeetings();
        fillPromo();
        fillMwldStats();
    }

    private void fillPromo() {
        // Passes this screen's promo views, the analytics event and the default label to the
        // helper that renders the loaded promo.
        promoLoader.updatePromoInLayout((LoadingImageView) findViewById(R.id.promo_icon),
                findViewById(R.id.promo_block),
                getBaseActivity(),
                AnalyticsEvent.MatchPromo,
                LabelPhotoVariantChooser.Label.DEFAULT);
    }

    /**
     * Builds four rows (played, won, lost, drawn), each pairing the home value with the away value
     * as strings. For example, 10 matches at home and 8 away give a row with "10" and "8". Both
     * stats objects are dereferenced, so they must be set.
     */
    private void fillMwldStats() {
        ArrayList<ComparableEntry<String>> comparableEntries = new ArrayList<>();
        comparableEntries.add(new ComparableEntry<String>(
                getString(R.string.match_stats_played),
                String.valueOf(homeTeamMwldStats.getMatches()),
                String.valueOf(awayTeamMwldStats.getMatches())));
        comparableEntries.add(new ComparableEntry<String>(
                getString(R.string.match_stats_won),
                String.valueOf(homeTeamMwldStats.getWon()),
                String.valueOf(awayTeamMwldStats.getWon())));
        comparableEntries.add(new ComparableEntry<String>(
                getString(R.string.match_stats_lost),
                String.valueOf(homeTeamMwldStats.getLost()),
                String.valueOf(awayTeamMwldStats.getLost())));
        comparableEntries.add(new ComparableEntry<String>(
                getString(R.string.match_stats_drawn),
                String.valueOf(homeTeamMwldStats.getDrawn()),
                String.valueOf(awayTeamMwldStats.getDrawn())));
        mwldProvider.setItems(comparableEntries);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the keys that onCreate reads back; a null rating or null stats is stored as null
        // and restores as null.
        outState.putSerializable("HOME_TEAM_RATING_EXTRA", homeTeamRating);
        outState.putSerializable("AWAY_TEAM_RATING_EXTRA", awayTeamRating);
        outState.putSerializable("LAST_MEETINGS_PROVIDER", lastMeetingsProvider);
        outState.putSerializable("TEST_MATCHES_HOME_PROVIDER", testMatchesHomeProvider);
        outState.putSerializable("TEST_MATCHES_AWAY_PROVIDER", testMatchesAwayProvider);
        outState.putSerializable("PROMO_EXTRA", promoLoader);
        outState.putSerializable("HOME_TEAM_MWLD_STATS", homeTeamMwldStats);
        outState.putSerializable("AWAY_TEAM_MWLD_STATS", awayTeamMwldStats);
    }


    private void fillRankings() {
        Team homeTeam = match.getHomeTeam();
        Team awayTeam = match.getAwayTeam();

        CircleRanksView ranksView = (CircleRanksView) findViewById(R.id.ranks_view);
        ranksView.setTitle(R.string.match_stats_ranks);
        // Each rank slot gets the team's position together with its name and flag resource.
        ranksView.setFirstRank(homeTeamRating, homeTeam.getName(), homeTeam.getFlagId(getActivity()));
        ranksView.setSecondRank(awayTeamRating, awayTeam.getName(), awayTeam.getFlagId(getActivity()));
    }

    private void fillLastMeetings() {
        // Hides the last meetings title when the provider holds no matches.
        boolean isDataAvailable = lastMeetingsProvider.getTotalCount() > 0;
        findViewById(R.id.last_matches_title).setVisibility(isDataAvailable ? View.VISIBLE : View.GONE);
    }

    private void fillTestMatches() {

        // Each team's label and list are shown or hidden together, depending on whether that
        // team's provider has any matches.
        boolean showHomeTeamMatches = testMatchesHomeProvider.getTotalCount() > 0;
        boolean showAwayTeamMatches = testMatchesAwayProvider.getTotalCount() > 0;

        findViewById(R.id.home_team_matches_label).setVisibility(showHomeTeamMatches ? View.VISIBLE : View.GONE);
        findViewById(R.id.last_matches_home).setVisibility(showHomeTeamMatches ? View.VISIBLE : View.GONE);

        findViewById(R.id.away_team_matches_label).setVisibility(showAwayTeamMatches ? View.VISIBLE : View.GONE);
        findViewById(R.id.last_matches_away).setVisibility(showAwayTeamMatches ? View.VISIBLE : View.GONE);
    }
}
