/*
 * Shows each match in the list as a TeamsMeetingView that is built in code rather than inflated,
 * and hands it the match when the row is bound.
 */
package jalnenix.rugby.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.views.TeamsMeetingView;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class LastMatchesAdapter extends ProviderAdapter<Match, ListProvider<Match>> {
    @Override
    protected View newView(final int position, final LayoutInflater inflater, final ViewGroup parent) {
        final TeamsMeetingView teamsMeetingView = new TeamsMeetingView(inflater.getContext());
        return teamsMeetingView;
    }

    @Override
    protected void bindView(final View view, final Match match, final int position) {
        // The cast is valid because newView returns nothing but TeamsMeetingView instances.
        final TeamsMeetingView teamsMeetingView = (TeamsMeetingView) view;
        teamsMeetingView.setMatch(match);
    }
}
