package jalnenix.rugby.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jalnenix.rugby.database.TriviaItem;

/**
 * One part of a trivia question. Subclasses build their views in init, show item in setQuestion
 * and give the user's answer as getResult. A new item clears the previous choice first; with
 * animation on, the view fades out and back in around the change.
 */
public abstract class TriviaQuestionView<T> extends FrameLayout {
    protected TriviaItem item;
    private boolean animateQuestionChanging;

    public TriviaQuestionView(Context context) {
        super(context);
        init();
    }

    public TriviaQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriviaQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected abstract void init();

    protected abstract void setQuestion();

    protected abstract void clearChoice();

    public abstract T getResult();

    /**
     * True once a question is shown; subclasses add their own conditions.
     */
    public boolean isAnswerProvided() {
        return item != null;
    }

    public void setAnimateQuestionChanging(boolean animateQuestionChanging) {
        this.animateQuestionChanging = animateQuestionChanging;
    }

    public void setItem(final TriviaItem item) {
        if (animateQuestionChanging) {
            animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    showItem(item);
                    animate().alpha(1f);
                }
            });
        } else {
            showItem(item);
        }
    }

    private void showItem(TriviaItem item) {
        this.item = item;
        clearChoice();
        setQuestion();
    }
}
