/*
 * Lists the selected team's squad in a RecyclerView through LoadingFragment's load cycle.
 * isLoadingNeeded and isLoaded report whether a squad is held, loadFragment requests every squad
 * of the configured event, and onLoaded builds the adapter from the kept squad. The success
 * listener keeps only the squad whose team id matches the parent's selected team, and that squad
 * goes into the saved state so a recreated fragment skips the request. Tapping a player pushes a
 * WebViewFragment showing that player's profile page.
 */
package jalnenix.rugby.fragments.myteam;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.SquadRecycleAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.squad.Squad;
import jalnenix.rugby.api.model.data.squad.SquadPlayer;
import jalnenix.rugby.api.requests.data.SquadRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.interfaces.TeamSelector;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

public class MyTeamSquadFragment extends LoadingFragment {

    /**
     * Stays null until a squad for the selected team is found; if no squad in the response
     * matches, it remains null and isLoaded stays false.
     */
    private Squad squad;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored squad makes isLoadingNeeded return false, so no request is sent.
            squad = (Squad) savedInstanceState.getSerializable("SQUAD_EXTRA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SQUAD_EXTRA", squad);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_team_squad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        // Only the layout manager is set here; the adapter is attached in onLoaded once the squad
        // exists.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    @Override
    public boolean isLoadingNeeded() {
        return squad == null;
    }

    @Override
    public boolean isLoaded() {
        return squad != null;
    }

    @Override
    protected void loadFragment() {
        // The event id comes from the system config; the request returns squads for all teams of
        // that event, filtered below.
        int eventId = Settings.getConfig(getActivity()).getSystemInfo().getEventInfo().getEventId();
        executeRequest(new SquadRequest(eventId),
                new RequestListener<SquadRequest.Response>() {

                    @Override
                    public void onRequestFailure(SpiceException e) {

                    }

                    @Override
                    public void onRequestSuccess(SquadRequest.Response result) {
                        for(Squad squad : result.getSquads()) {
                            // The parent must implement TeamSelector; its selected team is read on
                            // each pass of the loop.
                            int teamId0 = ((TeamSelector)getParentFragment()).getSelectedTeam().getId();
                            int teamId1 = squad.getTeam().getId();
                                // The first match wins and stops the scan; with squads for teams
                                // 3, 7 and 9 and selected id 7, the second squad is kept.
                                if(teamId0 == teamId1) {
                                    MyTeamSquadFragment.this.squad = squad;
                                    break;
                                }
                        }
                    }
                }
        );
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        SquadRecycleAdapter adapter = new SquadRecycleAdapter();
        adapter.setSquad(squad);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SquadPlayer>() {
            @Override
            public void onClick(SquadPlayer item, int position) {
                // The profile URL is built from the player and the squad's team, and the same URL
                // is passed to the analytics event.
                String noPlayerProfileUrl = item.getPlayer().getPlayerProfileUrl(squad.getTeam());
                getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(noPlayerProfileUrl));
                AnalyticsEvent.MatchTeamsPlayer.check(noPlayerProfileUrl);
            }
        });
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    /**
     * Drops the RecyclerView reference when the view is destroyed while the squad itself is kept
     * for the next view.
     */
    private void releaseViews() {
        recyclerView = null;
    }
}
