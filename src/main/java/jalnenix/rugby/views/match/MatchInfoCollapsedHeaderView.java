/*
 * Compact match header built on MatchView's hooks. It shows team abbreviations, shows a versus
 * label instead of the score until the match starts, and builds a one-line summary whose content
 * depends on whether the match is not started, live or completed. Completed matches are greyed,
 * and a kicking competition score line appears only when one was played. setShowEventPhase
 * switches the completed summary between a long form with the event phase and a shorter one.
 */
package jalnenix.rugby.views.match;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.enums.MatchStatus;
import jalnenix.rugby.api.pulse.MatchState;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MatchInfoCollapsedHeaderView extends MatchView {
    private TextView versusTextView;
    private TextView kickingCompetitionTextView;
    private boolean showEventPhase;

    public MatchInfoCollapsedHeaderView(Context context) {
        super(context);
    }

    public MatchInfoCollapsedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchInfoCollapsedHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowEventPhase(boolean showEventPhase) {
        this.showEventPhase = showEventPhase;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Called after super.bindData, so if the base binding writes these views, the
        // abbreviations overwrite it.
        teamHomeNameTextView.setText(match.getHomeTeam().getAbbreviation());
        teamAwayNameTextView.setText(match.getAwayTeam().getAbbreviation());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.match_info_v3c_collapsed_header;
    }

    @Override
    protected void findViews() {
        super.findViews();
        versusTextView = (TextView) findViewById(R.id.versus);
        kickingCompetitionTextView = (TextView) findViewById(R.id.kicking_competition);
    }

    @Override
    protected void onMatchStatus(MatchStatus matchStatus) {
        boolean notStarted = matchStatus.getState() == MatchState.NOT_STARTED;
        versusTextView.setVisibility(notStarted ? View.VISIBLE : View.GONE);
        scoreTextView.setVisibility(notStarted ? View.GONE : View.VISIBLE);

        // Only a completed match is dimmed; not started and live both use white, and the same
        // colour goes to the summary and kicking competition lines.
        @ColorInt int summaryColor = getResources().getColor(matchStatus.getState() == MatchState.COMPLETED ?
                R.color.disabled_text : android.R.color.white);

        matchSummaryTextView.setTextColor(summaryColor);
        kickingCompetitionTextView.setTextColor(summaryColor);

        if (match.isKickingCompetitionPlayed()) {
            kickingCompetitionTextView.setText(getKickingCompetitionScoreText());
            kickingCompetitionTextView.setVisibility(View.VISIBLE);
        } else {
            kickingCompetitionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getSummary() {
        switch (match.getStatus().getState()) {
            case NOT_STARTED:
                DateTime dateTime = new DateTime(match.getTime().getMillis(), DateTimeZone.getDefault());
                DateTime todayTime = new DateTime(DateTimeZone.getDefault());
                // Both times are cut to midnight in the device's default zone, so a match late
                // today counts as today, while one just after the next midnight does not.
                boolean isToday = todayTime.withTimeAtStartOfDay().isEqual(dateTime.withTimeAtStartOfDay());

                // A match today shows only the 24-hour time, preceded by the today string and
                // followed by " - " and the event phase; on another day the day and short month
                // come before the time.
                String pattern = isToday ? "HH:mm" : "d MMM HH:mm";
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(pattern)
                        .withLocale(language.getLocale());

                String timeText = dateTimeFormatter.print(dateTime);
                return isToday
                        ? getContext().getString(R.string.home_game_today) + " " + timeText + " - " + match.getEventPhase()
                        : timeText + " - " + match.getEventPhase();

            case COMPLETED:
                if (match.isKickingCompetitionPlayed()) {
                    String phaseAbbr = "";
                    // The phase abbreviation comes from the match's event stage when one is found;
                    // otherwise the last character of the event phase is used, so a phase ending
                    // in "B" yields "B".
                    Match.EventStage eventStage = Match.getEventStage(match);
                    if (eventStage != null) {
                        phaseAbbr = eventStage.getPhaseAbbr(getContext());
                    } else {
                        String eventPhase = match.getEventPhase();
                        phaseAbbr = eventPhase.substring(eventPhase.length() - 1, eventPhase.length());
                    }
                    // With showEventPhase, the summary reads status title, phase abbreviation and
                    // kicking competition label; without it, only the status short title remains.
                    return showEventPhase
                            ? match.getStatus().getTitle(getContext()) + " - " + phaseAbbr + " - " + getContext().getString(R.string.kicking_competition)
                            : match.getStatus().getShortTitle(getContext());
                } else {
                    return showEventPhase
                            ? match.getStatus().getTitle(getContext()) + " - " + match.getEventPhase()
                            : match.getStatus().getTitle(getContext());
                }
            case LIVE:
                // Upper-casing uses the selected language's locale rather than the device default,
                // so case rules follow the app language.
                String liveString = getContext().getString(R.string.match_live).toUpperCase(language.getLocale());
                return match.isKickingCompetitionPlayed()
                        ? liveString + " - " + getMatchAbbr() + " - " + getContext().getString(R.string.kicking_competition)
                        : liveString + " - " + match.getStatus().getShortTitle(getContext()) + " - " + match.getEventPhase();
        }
        // Reached for any state not handled above, which leaves the summary empty.
        return "";
    }
}
