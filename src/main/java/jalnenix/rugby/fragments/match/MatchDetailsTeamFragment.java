/*
 * Shows one recycler list with the match squads first, then the officials, then a promo row, all
 * fed by a single match summary request. loadFragment stores the summary and fills both providers
 * from it. Saved state keeps the summary and the promo helper, so onCreate can refill the
 * providers without a new request. Tapping a squad row opens the match line-ups page in a web
 * view, and tapping a player photo opens that player's profile; both taps log an analytics event.
 */
package jalnenix.rugby.fragments.match;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.MatchTeamOfficialsAdapter;
import jalnenix.rugby.adapters.MatchTeamSquadAdapter;
import jalnenix.rugby.adapters.base.MergeRecyclerAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.MatchSummary;
import jalnenix.rugby.api.model.data.player.Player;
import jalnenix.rugby.api.requests.SuccessRequestListener;
import jalnenix.rugby.api.requests.data.MatchSummaryRequest;
import jalnenix.rugby.fragments.base.BaseRecyclerViewFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.fragments.interfaces.MatchProvider;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.views.BottomPromoLayoutManager;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

/**
 * Match details tab, displaying teams (squad, officials) data
 */
public class MatchDetailsTeamFragment
        extends BaseRecyclerViewFragment
        implements TopReachedObservable, BaseRecyclerAdapter.OnItemClickListener<MatchSummary.TeamPlayerPair> {

    /**
     * Taken from the parent MatchProvider in onCreate.
     */
    private Match match;
    private MatchSummary matchSummary;

    /**
     * Inflated on its own in createContentView, added as the last item of the merged adapter, and
     * released in onDestroyView.
     */
    private View promoRow;
    private PromoLoadHelper promoLoader;

    /**
     * Created with the fragment instance, so onCreate can fill them from a restored summary before
     * any view exists.
     */
    private ListProvider<MatchSummary.TeamPlayerPair> squadsProvider = new ListProvider<>();
    private ListProvider<MatchSummary.Official> officialsProvider = new ListProvider<>();

    @Override
    public boolean isTopReached() {
        // Uses the RecyclerView's computed scroll offset; 0 means the list shows its first row at
        // the top.
        return getView() != null && ((RecyclerView) getView().findViewById(R.id.list_root)).computeVerticalScrollOffset() == 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container so it can be added as an adapter item instead.
        promoRow = inflater.inflate(R.layout.incude_bottom_promo_block, container, false);
        return inflater.inflate(R.layout.fragment_match_details_team, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the old row, and the next createContentView inflates a new one.
        promoRow = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MatchTeamSquadAdapter squadAdapter = new MatchTeamSquadAdapter(match);
        squadAdapter.setProvider(squadsProvider);
        squadAdapter.setOnItemClickListener(this);
        squadAdapter.setOnPlayerPhotoClick(new BaseRecyclerAdapter.OnItemClickListener<Player>() {
            @Override
            public void onClick(Player player, int index) {
                // Index 0 picks the home team of the summary's match and any other index picks the
                // away team; the profile URL is built for that team. This needs matchSummary to be
                // set.
                String statsUrl = player.getPlayerProfileUrl(index == 0 ? matchSummary.getMatch().getHomeTeam() : matchSummary.getMatch().getAwayTeam());
                getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(statsUrl));
                AnalyticsEvent.MatchTeamsPlayer.check(statsUrl);
            }
        });

        MatchTeamOfficialsAdapter officialsAdapter = new MatchTeamOfficialsAdapter();
        officialsAdapter.setProvider(officialsProvider);

        // Rows appear in the order the parts are added: squads, then officials, then the promo
        // row.
        MergeRecyclerAdapter adapter = new MergeRecyclerAdapter();
        adapter.addAdapter(squadAdapter);
        adapter.addAdapter(officialsAdapter);
        adapter.addView(promoRow);

        RecyclerView recyclerView = findViewByType(RecyclerView.class, view);
        // The layout manager is given the promo row's id.
        recyclerView.setLayoutManager(new BottomPromoLayoutManager(getActivity(), promoRow.getId()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set for anything the base onCreate runs;
        // the parent must implement MatchProvider.
        match = ((MatchProvider) getParentFragment()).getMatch();

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            promoLoader = new PromoLoadHelper();
        } else {
            promoLoader = (PromoLoadHelper) savedInstanceState.getSerializable("PROMO_EXTRA");
            matchSummary = (MatchSummary) savedInstanceState.getSerializable("MATCH_SUMMARY_EXTRA");
            // If the saved summary is null, the providers stay empty and isLoadingNeeded reports
            // true.
            if (matchSummary != null) {
                squadsProvider.setItems(matchSummary.getTeamPlayerPairs());
                officialsProvider.setItems(Arrays.asList(matchSummary.getOfficials()));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PROMO_EXTRA", promoLoader);
        outState.putSerializable("MATCH_SUMMARY_EXTRA", matchSummary);
    }

    @Override
    public boolean isLoaded() {
        // Only the summary counts here; isLoadingNeeded also waits for the promo.
        return matchSummary != null;
    }

    @Override
    public boolean isLoadingNeeded() {
        return matchSummary == null || !promoLoader.isLoaded();
    }

    @Override
    protected void loadFragment() {
        executeRequest(new MatchSummaryRequest(match.getMatchId()), new SuccessRequestListener<MatchSummary>() {
            @Override
            public void onRequestSuccess(MatchSummary matchSummary) {
                // Qualified with the outer class because the listener's parameter has the same
                // name as the field.
                MatchDetailsTeamFragment.this.matchSummary = matchSummary;
                squadsProvider.setItems(matchSummary.getTeamPlayerPairs());
                officialsProvider.setItems(Arrays.asList(matchSummary.getOfficials()));
            }
        });
        promoLoader.load(this, ScreenPromoTag.MATCH_TEAMS);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // Looks up the promo views inside promoRow, so it needs the fragment's view to exist.
        promoLoader.updatePromoInLayout((LoadingImageView) promoRow.findViewById(R.id.promo_icon),
                                        promoRow.findViewById(R.id.promo_bottom_bar),
                                        getBaseActivity(),
                                        AnalyticsEvent.MatchTeamsPromo,
                                        LabelPhotoVariantChooser.Label.DEFAULT);
    }

    @Override
    public void onClick(MatchSummary.TeamPlayerPair item, int position) {
        // The clicked item and position are not used, so every squad row opens the same match
        // line-ups URL.
        String lineUpUrl = match.getLineUpsUrl();
        getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(lineUpUrl));
        AnalyticsEvent.MatchTeamsLineups.check(lineUpUrl);
    }
}
