/*
 * Trivia question view that asks for a final score. It offers one number picker per team, each
 * limited to 0 through 99. The question item inherited from the base class supplies the team names
 * and any points picked before. The answer is read back as a two-element array with the home score
 * first.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.views.numberpicker.NumberPicker;

public class TriviaMatchScore extends TriviaQuestionView<int[]> {
    private TextView homeTeamName;
    private TextView awayTeamName;
    private NumberPicker homeTeamScore;
    private NumberPicker awayTeamScore;
    /**
     * One array is reused for every result, so each getResult call overwrites the values a caller
     * got from an earlier call.
     */
    private int [] score = new int[2];

    public TriviaMatchScore(Context context) {
        super(context);
    }

    public TriviaMatchScore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriviaMatchScore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reading a picker while it is still scrolling could return a value the user has not settled
     * on, so both pickers must be still before the answer counts.
     */
    @Override
    public boolean isAnswerProvided() {
        // Both pickers must have stopped scrolling (idle state 0)
        return super.isAnswerProvided() && homeTeamScore.getScrollState() == 0 && awayTeamScore.getScrollState() == 0;
    }

    /**
     * Index 0 is the home score and index 1 the away score. The same array instance is returned
     * each time.
     */
    @Override
    public int[] getResult() {
        score[0] = homeTeamScore.getValue();
        score[1] = awayTeamScore.getValue();
        return score;
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trivia_match_score, this, true);

        homeTeamName = (TextView) findViewById(R.id.home_team_text_view);
        awayTeamName = (TextView) findViewById(R.id.away_team_text_view);
        homeTeamScore = (NumberPicker) findViewById(R.id.home_team_number_picker);
        awayTeamScore = (NumberPicker) findViewById(R.id.away_team_number_picker);

        homeTeamScore.setEnabled(true);
        homeTeamScore.setMinValue(0);
        homeTeamScore.setMaxValue(99);
        awayTeamScore.setEnabled(true);
        awayTeamScore.setMinValue(0);
        awayTeamScore.setMaxValue(99);
    }

    @Override
    protected void setQuestion() {
        homeTeamName.setText(item.getHomeTeam());
        awayTeamName.setText(item.getAwayTeam());
        homeTeamScore.setValue(item.getHomeTeamPointsPicked());
        awayTeamScore.setValue(item.getAwayTeamPointsPicked());
    }

    @Override
    protected void clearChoice() {
        homeTeamScore.setValue(0);
        awayTeamScore.setValue(0);
    }
}
