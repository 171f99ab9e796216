/*
 * Lets the user pick a favorite team from a grid of the configured teams, sorted in their natural
 * order. The done button fades in once a team is chosen. Tapping it stores the chosen id as the
 * favorite, syncs attributes through ZdaHelper, replaces the screen with SettingsFragment and logs
 * two analytics events with the team name. If no team is chosen yet, the tap only shows a toast.
 */
package jalnenix.rugby.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.fragments.base.AbsListViewFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.startup_survey.TeamSelectingGridView;
import jalnenix.rugby.zda.ZdaHelper;

public class TeamSelectingFragment extends AbsListViewFragment {

    private TeamSelectingGridView teamSelectingGridView;

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.survey_myteam));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_choose, parent, false);
    }

    /**
     * Left empty because the teams come from the config read in onViewCreated, not from a load.
     */
    @Override
    protected void loadFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFavorite();
            }
        });

        // Sorted in place by TeamConfigInfo's own ordering before being handed to the grid.
        final List<TeamConfigInfo> teams = Settings.getConfig(view.getContext()).getTeamsInfo();
        Collections.sort(teams);
        teamSelectingGridView = (TeamSelectingGridView) findViewById(R.id.team_select);
        teamSelectingGridView.setTeams(teams);
        teamSelectingGridView.setOnTeamChosenListener(new TeamSelectingGridView.OnTeamChosenListener() {
            @Override
            public void onTeamChosen(int teamId) {
                // Made visible first so the fade to full opacity can be seen.
                View doneBtn = findViewById(R.id.done);
                doneBtn.setVisibility(View.VISIBLE);
                doneBtn.animate().alpha(1.0f);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsScreen.TeamSelection.check();
    }

    private void selectFavorite() {
        // A null id means no team has been chosen yet.
        if (teamSelectingGridView.getChosenTeamId() == null) {
            Toast.makeText(getActivity(), getString(R.string.survey_myteam_title), Toast.LENGTH_SHORT).show();
            return;
        }

        // The favorite is stored before syncing, and before the analytics calls below look it up
        // by name.
        TeamConfigInfo.setFavoriteTeamId(getActivity(), teamSelectingGridView.getChosenTeamId());
        ZdaHelper.syncAttributes(getActivity());
        getBaseActivity().setFragment(SettingsFragment.class);
        AnalyticsEvent.TeamSelectClick.check(TeamConfigInfo.getFavorite(getActivity()).getName());
        AnalyticsEvent.SettingsMyTeamSelect.check(TeamConfigInfo.getFavorite(getActivity()).getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view; selectFavorite uses it, so it works only while the view exists.
        teamSelectingGridView = null;
    }

}
