/*
 * A compound email field with a clear button that passes each edit to a listener in lowercase and
 * signals when entry ends. Entry ends on the IME done action or when the field loses focus. Either
 * way the field clears focus, hides the keyboard through the hosting BaseActivity and calls
 * onFinished. The clear icon is visible only while the field has text.
 */
package jalnenix.rugby.views.startup_survey;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalnenix.rugby.R;

import org.zuzuk.ui.activities.BaseActivity;

public class SurveyEmailEditText extends LinearLayout {

    private EditText editText;
    private View clearIcon;

    private OnEmailEnteredListener onEmailEnteredListener;

    /**
     * onEmailEntered fires on every text change, including changes made by setEmail; onFinished
     * carries no text, so listeners use the value they stored.
     */
    public interface OnEmailEnteredListener {
        void onEmailEntered(String email);
        void onFinished();
    }

    public void setOnEmailEnteredListener(OnEmailEnteredListener onEmailEnteredListener) {
        this.onEmailEnteredListener = onEmailEnteredListener;
    }

    /**
     * Runs the text watcher, so the listener receives the lowercased email as if it had been
     * typed.
     */
    public void setEmail(String email) {
        editText.setText(email);
    }

    public SurveyEmailEditText(Context context) {
        super(context);
        init();
    }

    public SurveyEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurveyEmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Returns the raw text, whose case may differ from what the listener received.
     */
    public String getText() {
        return editText.getText().toString();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_survey_email_edit_text, this, true);
        findViews();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is the IME "done" action
                if (actionId == 6) {
                    finishEntering();
                    return true;
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    finishEntering();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // as text appears or is cleared.
                clearIcon.setVisibility(s.toString().isEmpty() ? INVISIBLE : VISIBLE);
                if (onEmailEnteredListener != null) {
                    onEmailEnteredListener.onEmailEntered(s.toString().toLowerCase());
                }
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText already runs the watcher with the empty string, and enterEmail then
                // reports the empty text once more.
                editText.setText("");
                enterEmail();
            }
        });
    }

    private void findViews() {
        editText = (EditText) findViewById(R.id.email_edit_text);
        clearIcon = findViewById(R.id.clear_icon);
    }


    private void enterEmail() {
        if (onEmailEnteredListener != null) {
            onEmailEnteredListener.onEmailEntered(editText.getText().toString());
        }
    }

    /**
     * The view's context must be a BaseActivity to hide the keyboard; the cast fails otherwise.
     */
    private void finishEntering() {
        editText.clearFocus();
        ((BaseActivity) getContext()).hideSoftInput();
        if (onEmailEnteredListener != null) {
            onEmailEnteredListener.onFinished();
        }
    }
}
