/*
 * A grid of teams backed by a list provider and a TeamSelectingAdapter, both created when the view
 * is built. setTeams sorts the given list and hands it to the provider. A tap in the adapter
 * records the choice, sends a team-select analytics event with the team's name and then gives the
 * team id to the listener.
 */
package jalnenix.rugby.views.startup_survey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.Collections;
import java.util.List;

import jalnenix.rugby.adapters.TeamSelectingAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.providers.ListProvider;

public class TeamSelectingGridView extends GridView {

    private TeamSelectingAdapter teamSelectingAdapter;
    private ListProvider<TeamConfigInfo> teamListProvider;

    private OnTeamChosenListener onTeamChosenListener;

    public interface OnTeamChosenListener {
        void onTeamChosen(int teamId);
    }

    public void setOnTeamChosenListener(OnTeamChosenListener onTeamChosenListener) {
        this.onTeamChosenListener = onTeamChosenListener;
    }

    public TeamSelectingGridView(Context context) {
        super(context);
        init();
    }

    public TeamSelectingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamSelectingGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        teamListProvider = new ListProvider<>();
        teamSelectingAdapter = new TeamSelectingAdapter();
        teamSelectingAdapter.setProvider(teamListProvider);
        teamSelectingAdapter.setOnTeamSelectedListenerListener(new TeamSelectingAdapter.OnTeamSelectedListener() {
            @Override
            public void onTeamSelected(int position) {
                // The adapter receives the tapped position and is then asked for the chosen id; a
                // null result is treated as an error and throws.
                teamSelectingAdapter.setChosenTeamId(position);
                if (teamSelectingAdapter.getChosenTeamId() == null) {
                    throw new RuntimeException("No team at position: " + position);
                }
                int chosenTeamId = teamSelectingAdapter.getChosenTeamId();
                // The id must resolve to a team in the app config, because the team's name is read
                // for the analytics event.
                AnalyticsEvent.TeamSelect.check(Settings.getConfig(getContext()).getTeamInfoById(chosenTeamId).getName());
                if (onTeamChosenListener != null) {
                    onTeamChosenListener.onTeamChosen(chosenTeamId);
                }
            }
        });
        setAdapter(teamSelectingAdapter);
    }

    public void setTeams(List<TeamConfigInfo> teams) {
        // Sorts the caller's list in place by the teams' natural order before display.
        Collections.sort(teams);
        teamListProvider.setItems(teams);
    }

    /**
     * Delegates to the adapter, so a choice restored there with setChosenTeamId is reported too.
     */
    public Integer getChosenTeamId() {
        return teamSelectingAdapter.getChosenTeamId();
    }
}
