/*
 * Expanded match header built on MatchView's hooks, showing team abbreviations and three stacked
 * text lines whose meaning changes with match state. Before kick-off the top line holds date and
 * time, the middle line the venue and the summary the event phase. Once the match is live or
 * completed, the score replaces the top line, the middle line carries status or live text, and the
 * summary shows the phase or kicking competition text. Kicking competition scores go to a middle
 * line when completed and to a summary-side line when live.
 */
package jalnenix.rugby.views.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.enums.MatchStatus;
import jalnenix.rugby.api.pulse.MatchState;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MatchInfoHeaderExpandedView extends MatchView {
    private TextView topLineTextView;
    private TextView middleLineTextView;
    private TextView kcSummaryTextView;
    private TextView kcMiddleTextView;

    public MatchInfoHeaderExpandedView(Context context) {
        super(context);
    }

    public MatchInfoHeaderExpandedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchInfoHeaderExpandedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.match_info_v3c_header_expanded;
    }

    @Override
    protected String getSummary() {
        // Returns the plain event phase; onMatchStatus also writes matchSummaryTextView directly
        // with text for each state.
        return match.getEventPhase();
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Written after super.bindData, so the abbreviations overwrite anything the base binding
        // put in these views.
        teamHomeNameTextView.setText(match.getHomeTeam().getAbbreviation());
        teamAwayNameTextView.setText(match.getAwayTeam().getAbbreviation());
    }

    @Override
    protected void onMatchStatus(MatchStatus matchStatus) {
        boolean notStarted = matchStatus.getState() == MatchState.NOT_STARTED;
        // The score and the top line swap, and the top line is shown only before kick-off.
        scoreTextView.setVisibility(notStarted ? View.GONE : View.VISIBLE);
        topLineTextView.setVisibility(notStarted ? View.VISIBLE : View.GONE);

        String live;
        switch (matchStatus.getState()) {
            case NOT_STARTED:
                // Always prints day, short month and 24-hour time, with no special case for a
                // match today.
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("d MMM HH:mm")
                        .withLocale(language.getLocale());
                DateTime dateTime = new DateTime(match.getTime().getMillis(), DateTimeZone.getDefault());

                topLineTextView.setText(dateTimeFormatter.print(dateTime));

                middleLineTextView.setText(match.getVenue().getName());
                middleLineTextView.setTextColor(getResources().getColor(android.R.color.white));
                matchSummaryTextView.setText(match.getEventPhase());
                matchSummaryTextView.setTextColor(getResources().getColor(android.R.color.white));
                break;
            case COMPLETED:
                // With a kicking competition, the middle line names it in white, the kicking
                // middle line gets its score, and the summary shows status title plus match
                // abbreviation; without one, the status title is dimmed and the summary shows the
                // phase.
                if (match.isKickingCompetitionPlayed()) {
                    middleLineTextView.setText(getContext().getString(R.string.kicking_competition));
                    middleLineTextView.setTextColor(getResources().getColor(android.R.color.white));

                    kcMiddleTextView.setText(getKickingCompetitionScoreText());
                    kcMiddleTextView.setVisibility(View.VISIBLE);
                    kcSummaryTextView.setVisibility(View.GONE);
                    matchSummaryTextView.setText(match.getStatus().getTitle(getContext()) + " - " + getMatchAbbr());
                } else {
                    middleLineTextView.setTextColor(getResources().getColor(R.color.disabled_text));
                    middleLineTextView.setText(match.getStatus().getTitle(getContext()));

                    kcMiddleTextView.setVisibility(View.GONE);

                    matchSummaryTextView.setText(match.getEventPhase());
                }
                // The summary is dimmed in both completed cases.
                matchSummaryTextView.setTextColor(getResources().getColor(R.color.disabled_text));
                break;
            case LIVE:
                // The live label is upper-cased in the selected language's locale and followed by
                // the match abbreviation during a kicking competition, or by the status short
                // title otherwise.
                live = getContext().getString(R.string.match_live);
                middleLineTextView.setTextColor(getResources().getColor(android.R.color.white));
                if (match.isKickingCompetitionPlayed()) {
                    matchSummaryTextView.setText(getContext().getString(R.string.kicking_competition));
                    middleLineTextView.setText(live.toUpperCase(language.getLocale()) + " - " + getMatchAbbr());
                } else {
                    matchSummaryTextView.setText(match.getEventPhase());
                    middleLineTextView.setText(live.toUpperCase(language.getLocale()) + " - " + match.getStatus().getShortTitle(getContext()));
                }

                matchSummaryTextView.setTextColor(getResources().getColor(android.R.color.white));

                // While live, the kicking score goes on the summary-side line only when a kicking
                // competition is played; otherwise that line is hidden.
                if (match.isKickingCompetitionPlayed()) {
                    kcSummaryTextView.setText(getKickingCompetitionScoreText());
                    kcSummaryTextView.setVisibility(View.VISIBLE);
                } else {
                    kcSummaryTextView.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        topLineTextView = (TextView) findViewById(R.id.top_line_text);
        middleLineTextView = (TextView) findViewById(R.id.middle_line_text);
        kcSummaryTextView = (TextView) findViewById(R.id.kicking_competition);
        kcMiddleTextView = (TextView) findViewById(R.id.kicking_competition_middle);
    }
}
