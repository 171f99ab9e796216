/*
 * An abstract compound view that shows one match: it inflates the subclass's layout, reads the
 * display language from settings and caches its child views. setMatch stores the match, works out
 * the event stage once at least one team is known, then calls bindData. bindData fills team
 * labels, flags, names, the summary and the score, and wires the click listeners. Subclasses give
 * the layout id and summary text, and react to the match status through onMatchStatus, which runs
 * last.
 */
package jalnenix.rugby.views.match;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.Team;
import jalnenix.rugby.api.model.data.enums.MatchStatus;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;

public abstract class MatchView extends LinearLayout {

    protected Match match;
    /**
     * Set only in setMatch when either team is determined and never reset, so it stays null until
     * such a match arrives; getMatchAbbr falls back to the raw event phase while it is null.
     */
    protected Match.EventStage eventStage;

    /**
     * Default only; init replaces it before any binding happens.
     */
    protected Language language = Language.ENGLISH;

    protected View fullView;

    protected View teamHomeView;
    protected View teamAwayView;

    protected TextView teamHomeLabelTextView;
    protected TextView teamHomeNameTextView;

    protected TextView teamAwayLabelTextView;
    protected TextView teamAwayNameTextView;

    protected TextView matchSummaryTextView;
    protected TextView scoreTextView;

    protected OnTeamClickListener onTeamClickListener;
    protected OnFixtureClickListener onMatchClickListener;

    public MatchView(Context context) {
        super(context);
        init();
    }

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebinds only when a match is already set, because bindData dereferences match.
     */
    public void setLanguage(Language language) {
        this.language = language;
        if (match != null) {
            bindData();
        }
    }

    public void setOnTeamClickListener(OnTeamClickListener onTeamClickListener) {
        this.onTeamClickListener = onTeamClickListener;
    }

    public void setOnMatchClickListener(OnFixtureClickListener onMatchClickListener) {
        this.onMatchClickListener = onMatchClickListener;
    }


    /**
     * The match must be non-null, since its teams are read at once.
     */
    public void setMatch(Match match) {
        this.match = match;
        if (match.getHomeTeam().isDetermined() || match.getAwayTeam().isDetermined()) {
            eventStage = Match.getEventStage(match);
        }
        bindData();
    }

    /**
     * Runs from every constructor, during MatchView's own construction. getLayoutId is therefore
     * called before subclass field initializers run and must not depend on them. Inflating with
     * attachToRoot true makes the layout's views children of this LinearLayout, so findViews can
     * locate them.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        // The layout editor preview has no app settings, so English is forced there.
        if (isInEditMode()) {
            language = Language.ENGLISH;
        } else {
            language = Settings.Language.get(getContext());
        }
        findViews();
    }

    protected void findViews() {
        fullView = findViewById(R.id.full_match_view);
        teamHomeView = findViewById(R.id.team_home);
        teamAwayView = findViewById(R.id.team_away);
        teamHomeLabelTextView = (TextView) findViewById(R.id.team_home_label_text_view);
        teamHomeNameTextView = (TextView) findViewById(R.id.team_home_name_text_view);
        teamAwayLabelTextView = (TextView) findViewById(R.id.team_away_label_text_view);
        teamAwayNameTextView = (TextView) findViewById(R.id.team_away_name_text_view);
        matchSummaryTextView = (TextView) findViewById(R.id.match_summary_text_view);
        scoreTextView = (TextView) findViewById(R.id.score_text_view);
    }

    /**
     * Needs a non-null match and the views found by init.
     */
    protected void bindData() {
        /* Bind home team */
        Team homeTeam = match.getHomeTeam();
        teamHomeView.setEnabled(homeTeam.isDetermined());
        teamHomeLabelTextView.setText(match.getHomeTeamLabel(getContext()));
        teamHomeLabelTextView.setBackgroundResource(homeTeam.getFlagId(getContext()));
        teamHomeNameTextView.setText(match.getHomeTeamName(getContext()));
        // The listener reads the match field when the click happens, so after a later setMatch it
        // reports the current home team.
        teamHomeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTeamClickListener != null) {
                    onTeamClickListener.onClick(match.getHomeTeam());
                }
            }
        });

        /* Bind away team */
        Team awayTeam = match.getAwayTeam();
        teamAwayView.setEnabled(awayTeam.isDetermined());
        teamAwayLabelTextView.setText(match.getAwayTeamLabel(getContext()));
        teamAwayLabelTextView.setBackgroundResource(awayTeam.getFlagId(getContext()));
        teamAwayNameTextView.setText(match.getAwayTeamName(getContext()));
        teamAwayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTeamClickListener != null) {
                    onTeamClickListener.onClick(match.getAwayTeam());
                }
            }
        });

        /* Bind summary */
        matchSummaryTextView.setText(getSummary());

        /* Bind full view */
        fullView.setEnabled(match.getAwayTeam().isDetermined() && match.getHomeTeam().isDetermined());
        // The whole view is enabled only when both teams are determined, while each team view
        // follows its own team.
        fullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMatchClickListener != null) {
                    onMatchClickListener.onClick(match);
                }
            }
        });

        /* Bind score */
        Integer[] scores = match.getScores();
        // Joins the first two score entries with a hyphen, e.g. {24, 17} gives "24-17"; a null
        // entry prints as "null".
        scoreTextView.setText(scores[0] + "-" + scores[1]);

        // Called after every field is bound, so a subclass can override anything set above for a
        // given status.
        onMatchStatus(match.getStatus());
    }

    protected abstract void onMatchStatus(MatchStatus status);

    /**
     * Uses the same "a-b" format as the main score, e.g. {3, 2} gives "3-2".
     */
    protected String getKickingCompetitionScoreText() {
        final int[] kcPoints = this.match.getKickingCompetitionPoints();
        return kcPoints[0] + "-" + kcPoints[1];
    }

    /**
     * With a known stage, the stage's localized phase abbreviation is used. Otherwise it takes the
     * last character of the event phase, e.g. "Pool B" gives "B", which requires a non-empty phase
     * string.
     */
    protected String getMatchAbbr() {
        String abbr;
        if (eventStage != null) {
            abbr = eventStage.getPhaseAbbr(getContext());
        } else {
            final String s = this.match.getEventPhase();
            abbr = s.substring(s.length() - 1, s.length());
        }
        return abbr;
    }

    protected abstract String getSummary();

    protected abstract int getLayoutId();

    /**
     * Receives the team whose view was tapped; called only while a listener is set.
     */
    public interface OnTeamClickListener {
        abstract void onClick(Team team);
    }

    /**
     * Receives the whole match when the full view is tapped.
     */
    public interface OnFixtureClickListener {
        abstract void onClick(Match match);
    }
}
