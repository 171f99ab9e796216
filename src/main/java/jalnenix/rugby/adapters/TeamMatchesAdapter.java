/*
 * Lists matches, each row a MatchInfoFullView, and routes that view's four taps to one optional
 * interaction listener. The four taps are buy ticket, match, team and listen here. Match and
 * ticket taps pass the Match unchanged. A team tap is first turned into that team's config entry,
 * looked up by team id.
 */
package jalnenix.rugby.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.Team;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.match.MatchInfoFullView;
import jalnenix.rugby.views.match.MatchView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class TeamMatchesAdapter extends ProviderAdapter<Match, ListProvider<Match>> {

    /**
     * Read at tap time rather than at bind time, so setting it later also reaches rows already
     * shown.
     */
    private OnInteractionListener onInteractionListener;

    public void setOnInteractionListener(OnInteractionListener onInteractionListener) {
        this.onInteractionListener = onInteractionListener;
    }

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_upcoming_fixture, parent, false);
    }

    @Override
    protected void bindView(final View view, final Match match, int position) {
        // All four click listeners are replaced on each bind, so a recycled row only reports the
        // match it currently shows.
        MatchInfoFullView matchFullView = (MatchInfoFullView) findViewById(view, R.id.fixture);
        matchFullView.setMatch(match);
        matchFullView.setOnBuyTickedClickListener(new MatchInfoFullView.OnBuyTickedClickListener() {
            @Override
            public void onClick(Match match) {
                if (onInteractionListener != null) {
                    onInteractionListener.onBuyTicketClick(match);
                }
            }
        });
        matchFullView.setOnMatchClickListener(new MatchView.OnFixtureClickListener() {
            @Override
            public void onClick(Match match) {
                if (onInteractionListener != null) {
                    onInteractionListener.onMatchClicked(match);
                }
            }
        });
        matchFullView.setOnTeamClickListener(new MatchView.OnTeamClickListener() {
            @Override
            public void onClick(Team team) {
                if (onInteractionListener != null) {
                    // The config lookup by team id runs only when a listener is set. The listener
                    // gets whatever getTeamInfoById returns for that id.
                    TeamConfigInfo teamInfo = Settings.getConfig(view.getContext()).getTeamInfoById(team.getId());
                    onInteractionListener.onTeamClicked(teamInfo);
                }
            }
        });
        matchFullView.setOnListenHereClickListener(new MatchInfoFullView.OnListenHereClickListener() {
            @Override
            public void onClick(Match match) {
                if (onInteractionListener != null) {
                    onInteractionListener.onListenHereClick(match);
                }
            }
        });
    }

    public interface OnInteractionListener {
        void onListenHereClick(Match match);

        void onMatchClicked(Match match);

        void onTeamClicked(TeamConfigInfo teamInfo);

        void onBuyTicketClick(Match match);
    }
}
