/*
 * Binds matches into list rows that each hold a collapsed match header view, shown without the
 * event phase and made non-interactive. For a completed match whose local calendar day is
 * yesterday, the header's summary status text is replaced with the "yesterday" string.
 */
package jalnenix.rugby.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.pulse.MatchState;
import jalnenix.rugby.views.match.MatchInfoCollapsedHeaderView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.UIUtils;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class HomeMatchesAdapter extends ProviderAdapter<Match, ListProvider<Match>> {

    @Override
    protected View newView(final int position, final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_home_matches, parent, false);
    }

    @Override
    protected void bindView(final View view, final Match match, final int position) {
        final MatchInfoCollapsedHeaderView matchInfoView = (MatchInfoCollapsedHeaderView) findViewById(view, R.id.home_matches_team_vs_team_view);
        matchInfoView.setShowEventPhase(false);
        matchInfoView.setMatch(match);
        final MatchState state = match.getStatus().getState();
        // Only completed matches get the override; for other states the summary is left as
        // setMatch produced it.
        if (state == MatchState.COMPLETED) {
            // Both times are moved to the device's default zone and cut to the start of the day,
            // so the check compares calendar days, not a 24-hour span; e.g. a match at 23:00
            // yesterday still counts as yesterday when this runs at 08:00 today.
            final DateTime matchDateTime = new DateTime(match.getTime().getMillis(), DateTimeZone.getDefault());
            final DateTime yesterdayDateTime = new DateTime(DateTimeZone.getDefault()).minusDays(1);
            if (matchDateTime.withTimeAtStartOfDay().isEqual(yesterdayDateTime.withTimeAtStartOfDay())) {
                    final String dateStr = view.getContext().getString(R.string.date_yesterday);
                    final TextView summary = (TextView) matchInfoView.findViewById(R.id.match_info_summary_status);
                    // A played kicking competition appends " -" after the yesterday text;
                    // otherwise the text is the bare string.
                    if (match.isKickingCompetitionPlayed()) {
                        summary.setText(dateStr + " -");
                    } else {
                        summary.setText(dateStr);
                }
            }
        }

        // Runs for every row, so no header in this list responds to input.
        UIUtils.disableView(matchInfoView);
    }
}
