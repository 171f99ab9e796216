package jalnenix.rugby.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.database.TriviaItem;

/**
 * Asks who won a match: the home team, a draw or the away team. The result is the picked outcome
 * in the items' coding: "A" for the home team, "D" for a draw, "B" for the away team; null until
 * one is picked.
 */
public class TriviaWinnerChooser extends TriviaQuestionView<String> {
    private static final String HOME_WIN = "A";
    private static final String DRAW = "D";
    private static final String AWAY_WIN = "B";

    private TextView title;
    private TextView match;
    private TextView homeTeam;
    private View draw;
    private TextView awayTeam;
    private View submit;

    private String outcomePicked;
    private AnswerSelectedListener answerSelectedListener;
    private OnSubmitClickListener onSubmitClickListener;

    public TriviaWinnerChooser(Context context) {
        super(context);
    }

    public TriviaWinnerChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriviaWinnerChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trivia_winner_chooser, this, true);

        title = (TextView) findViewById(R.id.trivia_winner_title);
        match = (TextView) findViewById(R.id.trivia_winner_match);
        homeTeam = (TextView) findViewById(R.id.trivia_winner_home);
        draw = findViewById(R.id.trivia_winner_draw);
        awayTeam = (TextView) findViewById(R.id.trivia_winner_away);
        submit = findViewById(R.id.trivia_winner_submit);

        homeTeam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(HOME_WIN);
                if (answerSelectedListener != null) {
                    answerSelectedListener.onFirstAnswer(item);
                }
            }
        });
        draw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(DRAW);
                if (answerSelectedListener != null) {
                    answerSelectedListener.onSecondAnswer(item);
                }
            }
        });
        awayTeam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(AWAY_WIN);
                if (answerSelectedListener != null) {
                    answerSelectedListener.onThirdAnswer(item);
                }
            }
        });
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.onClick();
                }
            }
        });
    }

    private void pick(String outcome) {
        outcomePicked = outcome;
        homeTeam.setSelected(HOME_WIN.equals(outcome));
        draw.setSelected(DRAW.equals(outcome));
        awayTeam.setSelected(AWAY_WIN.equals(outcome));
    }

    @Override
    protected void setQuestion() {
        // The event's name carries its year.
        match.setText(item.getEvent() + ", " + item.getEventPhase());
        homeTeam.setText(item.getHomeTeam());
        awayTeam.setText(item.getAwayTeam());
        // Shows the pick made earlier for this question, if any.
        pick(item.getOutcomePicked());
    }

    @Override
    protected void clearChoice() {
        pick(null);
    }

    @Override
    public String getResult() {
        return outcomePicked;
    }

    @Override
    public boolean isAnswerProvided() {
        return super.isAnswerProvided() && outcomePicked != null;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setShowTitle(boolean showTitle) {
        title.setVisibility(showTitle ? VISIBLE : GONE);
    }

    public void setShowSubmit(boolean showSubmit) {
        submit.setVisibility(showSubmit ? VISIBLE : GONE);
    }

    public void setAnswerSelectedListener(AnswerSelectedListener answerSelectedListener) {
        this.answerSelectedListener = answerSelectedListener;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public interface AnswerSelectedListener {
        void onFirstAnswer(TriviaItem item);

        void onSecondAnswer(TriviaItem item);

        void onThirdAnswer(TriviaItem item);
    }

    public interface OnSubmitClickListener {
        void onClick();
    }
}
