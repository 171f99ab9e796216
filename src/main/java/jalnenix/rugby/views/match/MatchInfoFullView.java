/*
 * Detailed match card built on MatchView. Before kick-off it shows date, time, venue and one
 * action button; once the match is live or completed it shows a score block styled by state
 * instead. The single action view serves either buying tickets or listening to a live stream, and
 * its click calls whichever outside listener was registered, passing the current match. Date
 * patterns put the month first for Japanese and the day first otherwise, and kicking competition
 * lines appear only when the match had one.
 */
package jalnenix.rugby.views.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.Venue;
import jalnenix.rugby.api.model.data.enums.MatchStatus;
import jalnenix.rugby.api.pulse.MatchState;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.DebugInfo;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.util.audio.MatchHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MatchInfoFullView extends MatchView {
    private View notStartedView;
    private View liveOrCompletedView;
    /**
     * Both listeners are read at click time, so they may be set before or after the match is
     * bound; a null listener makes the click do nothing.
     */
    private OnBuyTickedClickListener onBuyTickedClickListener;
    private OnListenHereClickListener onListenHereClickListener;

    private View matchAction;
    private ImageView matchActionIconView;
    private TextView date;
    private TextView time;
    private TextView location;
    private TextView matchActionTitleView;
    private TextView statusLabel;
    private TextView description;
    private View divider;
    private TextView kickingCompetitionTextView;
    private TextView kickingCompetitionBottomTextView;

    public MatchInfoFullView(Context context) {
        super(context);
    }

    public MatchInfoFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchInfoFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBuyTickedClickListener(OnBuyTickedClickListener onBuyTickedClickListener) {
        this.onBuyTickedClickListener = onBuyTickedClickListener;
    }

    public void setOnListenHereClickListener(OnListenHereClickListener onListenHereClickListener) {
        this.onListenHereClickListener = onListenHereClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.match_info_v3c_full;
    }

    @Override
    protected void findViews() {
        super.findViews();
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        location = (TextView) findViewById(R.id.location);
        matchAction = findViewById(R.id.listen_ticket_action);
        matchActionTitleView = (TextView) findViewById(R.id.listen_ticket_action_text);
        matchActionIconView = (ImageView) findViewById(R.id.listen_ticket_action_icon);
        description = (TextView) findViewById(R.id.not_started_description);
        notStartedView = findViewById(R.id.not_started);
        liveOrCompletedView = findViewById(R.id.live_completed_info_block);
        statusLabel = (TextView) findViewById(R.id.status_date);
        divider = findViewById(R.id.divider);
        kickingCompetitionTextView = (TextView) findViewById(R.id.kicking_competition_text);
        kickingCompetitionBottomTextView = (TextView) findViewById(R.id.kicking_competition_bottom_info);
    }

    @Override
    protected String getSummary() {
        // The event phase is the summary here; date and status text go into their own views in
        // onMatchStatus.
        return match.getEventPhase();
    }


    @Override
    protected void onMatchStatus(MatchStatus matchStatus) {
        boolean notStarted = match.getStatus().getState() == MatchState.NOT_STARTED;
        // The not-started block and the live/completed block exclude each other, so exactly one is
        // visible after each call.
        notStartedView.setVisibility(notStarted ? View.VISIBLE : View.GONE);
        liveOrCompletedView.setVisibility(notStarted ? View.GONE : View.VISIBLE);

        // The match time is moved to the device's default zone before any formatting, so the
        // printed date and time are local.
        DateTime dateTime = new DateTime(match.getTime().getMillis(), DateTimeZone.getDefault());
        switch (matchStatus.getState()) {
            case NOT_STARTED:
                // Japanese gets month before day ("MMM d"); other languages get the day first,
                // with the short month name in the selected language.
                DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(language == Language.JAPANESE ? "MMM d" : "d MMM")
                        .withLocale(language.getLocale());
                DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm")
                        .withLocale(language.getLocale());

                date.setText(dateFormatter.print(dateTime));
                time.setText(timeFormatter.print(dateTime));

                Venue venue = match.getVenue();
                // A missing venue leaves the location empty.
                String locationText = venue == null ? "" : venue.getName();
                location.setText(locationText);

                // Before kick-off, the action becomes the listen button when MatchHelper says a
                // live listen block applies, and the ticket button otherwise; either may still end
                // up hidden.
                if (MatchHelper.shouldDisplayLiveListenBlock(match)) {
                    displayLiveListenBlock();
                } else {
                    displayBuyTicketsBlock();
                }

                // Hidden so nothing from an earlier live or completed binding stays visible.
                statusLabel.setVisibility(View.GONE);

                kickingCompetitionTextView.setVisibility(View.GONE);
                kickingCompetitionBottomTextView.setVisibility(View.GONE);
                break;
            case LIVE:
                // Live matches use orange for the score, divider, status label and description.
                scoreTextView.setTextColor(getResources().getColor(R.color.orange));
                divider.setBackgroundColor(getResources().getColor(R.color.orange));
                statusLabel.setVisibility(View.VISIBLE);

                // This locale comes from Language.getSelected for the current context, not from
                // the language field the formatters use.
                Locale locale = Language.getSelected(getContext()).getLocale();
                String live = getResources().getString(R.string.match_live).toUpperCase(locale);
                statusLabel.setText(live);

                statusLabel.setTextColor(getResources().getColor(R.color.orange));

                kickingCompetitionTextView.setVisibility(View.GONE);

                // With a kicking competition, its score goes in the bottom line, while the side
                // kicking line stays hidden.
                if (match.isKickingCompetitionPlayed()) {
                    kickingCompetitionBottomTextView.setVisibility(View.VISIBLE);
                    kickingCompetitionBottomTextView.setText(getKickingCompetitionScoreText());
                }

                description.setTextColor(getResources().getColor(R.color.orange));

                // During play, the description holds the status short title.
                description.setText(matchStatus.getShortTitle(getContext()));
                displayLiveListenBlock();
                break;
            case COMPLETED:
                // Completed matches go back to black text and a light gray divider.
                scoreTextView.setTextColor(getResources().getColor(android.R.color.black));
                divider.setBackgroundColor(getResources().getColor(R.color.light_gray));

                // Here the status label names the kicking competition, its score sits in the side
                // line, and the bottom line is hidden.
                if (match.isKickingCompetitionPlayed()) {
                    statusLabel.setVisibility(View.VISIBLE);
                    statusLabel.setTextColor(getResources().getColor(android.R.color.black));
                    statusLabel.setText(R.string.kicking_competition);

                    kickingCompetitionTextView.setVisibility(View.VISIBLE);
                    kickingCompetitionTextView.setTextColor(getResources().getColor(android.R.color.black));

                    kickingCompetitionTextView.setText(getKickingCompetitionScoreText());

                    kickingCompetitionBottomTextView.setVisibility(View.GONE);
                } else {
                    statusLabel.setVisibility(View.GONE);
                    kickingCompetitionTextView.setVisibility(View.GONE);
                }

                description.setTextColor(getResources().getColor(android.R.color.black));
                // The completed date uses the full month name ("d MMMM"), again month first for
                // Japanese.
                DateTimeFormatter completedDateFormatter = DateTimeFormat.forPattern(language == Language.JAPANESE ? "MMMM d" : "d MMMM")
                        .withLocale(language.getLocale());
                description.setText(completedDateFormatter.print(dateTime));

                // No ticket or listen action is offered once the match is completed.
                matchAction.setVisibility(View.GONE);
                break;
        }
    }

    private void displayBuyTicketsBlock() {
        // The ticket button appears only when Helpers.isTicketShown accepts this match id against
        // the configured ticket match ids.
        List<Integer> ticketMatches = Settings.getConfig(getContext()).getTicketMatchIds();
        boolean hasTicket = Helpers.isTicketShown(ticketMatches, match.getMatchId());

        if (hasTicket) {
            matchAction.setVisibility(View.VISIBLE);

            matchAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBuyTickedClickListener != null) {
                        onBuyTickedClickListener.onClick(match);
                    }
                }
            });
            matchActionTitleView.setText(R.string.buy_tickets);
            matchActionIconView.setImageResource(R.drawable.btn_buy_normal);
        } else
            matchAction.setVisibility(View.GONE);
    }

    private void displayLiveListenBlock() {
        // The listen button appears when the debug fake audio stream setting is on or MatchHelper
        // reports a stream for this match id.
        boolean listen = DebugInfo.isFakeAudioStreamEnabled(getContext()) || MatchHelper.hasMatchStream(match.getMatchId());

        if (listen) {
            matchAction.setVisibility(View.VISIBLE);
            matchAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListenHereClickListener != null) {
                        onListenHereClickListener.onClick(match);
                    }
                }
            });
            matchActionTitleView.setText(R.string.listen_here);
            matchActionIconView.setImageResource(R.drawable.btn_audio_normal);
        } else
            matchAction.setVisibility(View.GONE);
    }

    /**
     * Callback for the ticket action, given the bound match.
     */
    public interface OnBuyTickedClickListener {
        void onClick(Match match);
    }

    /**
     * Callback for the listen action, given the bound match.
     */
    public interface OnListenHereClickListener {
        void onClick(Match match);
    }
}
