/*
 * Shows one match as a compact row with the date, each team's abbreviation and flag, and the
 * score. Every constructor inflates the layout and caches the child views. setMatch then fills
 * them from a Match. The date is printed in the device's default time zone with the locale of the
 * language chosen in the app settings.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.settings.Language;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TeamsMeetingView extends RelativeLayout {
    private ImageView awayTeamFlagImageView;
    private ImageView homeTeamFlagImageView;

    private TextView dateTextView;
    private TextView awayTeamTextView;
    private TextView homeTeamTextView;
    private TextView matchScoreTextView;


    public TeamsMeetingView(Context context) {
        super(context);

        init();
    }

    public TeamsMeetingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TeamsMeetingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Uses the views cached by init, so it relies on a constructor having run init first. The
     * formatter is rebuilt on each call, so a change to the selected language applies the next
     * time a match is set.
     */
    public void setMatch(Match match) {
        Language language = Language.getSelected(getContext());
        // The pattern fixes the day/month/two-digit-year order. The locale affects only
        // locale-sensitive parts, and the default zone moves the stored instant into the device's
        // local calendar day.
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd/MM/yy").withLocale(language.getLocale()).withZone(DateTimeZone.getDefault());

        dateTextView.setText(dateFormatter.print(match.getTime().getMillis()));
        homeTeamTextView.setText(match.getHomeTeam().getAbbreviation());
        awayTeamTextView.setText(match.getAwayTeam().getAbbreviation());
        homeTeamFlagImageView.setImageResource(match.getHomeTeam().getFlagId(getContext(), false));
        awayTeamFlagImageView.setImageResource(match.getAwayTeam().getFlagId(getContext(), false));
        // Home score comes first, with no spaces. Scores of 24 and 7 give "24-7".
        String scoreString = String.valueOf(match.getHomeTeamScore()) + "-" + String.valueOf(match.getAwayTeamScore());
        matchScoreTextView.setText(scoreString);
    }

    /**
     * Inflates the layout into this view, then looks up each child once so setMatch does not
     * search the tree again.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_teams_meeting, this);

        dateTextView = (TextView) findViewById(R.id.match_date);
        homeTeamTextView = (TextView) findViewById(R.id.home_team);
        awayTeamTextView = (TextView) findViewById(R.id.away_team);
        homeTeamFlagImageView = (ImageView) findViewById(R.id.home_team_flag);
        awayTeamFlagImageView = (ImageView) findViewById(R.id.away_team_flag);
        matchScoreTextView = (TextView) findViewById(R.id.match_score);
    }
}
