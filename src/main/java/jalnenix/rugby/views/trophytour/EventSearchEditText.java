/*
 * A search box with a lens icon and a clear icon that reports queries through
 * `OnSearchRequestedListener`. A query is sent on the keyboard search action, on a lens click, or
 * on a clear click, which empties the text first and so sends an empty query. Focus switches the
 * lens between a red enabled state and a gray disabled state, and the clear icon is visible only
 * while the text is non-empty. After reporting a query, the box drops focus and the soft keyboard
 * is hidden through the hosting `BaseActivity`.
 */
package jalnenix.rugby.views.trophytour;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalnenix.rugby.R;

import org.zuzuk.ui.activities.BaseActivity;

public class EventSearchEditText extends LinearLayout {
    private EditText editText;
    private View clearIcon;
    private ImageView lensIcon;
    private OnSearchRequestedListener onSearchRequestedListener;

    public void setOnSearchRequestedListener(OnSearchRequestedListener onSearchRequestedListener) {
        this.onSearchRequestedListener = onSearchRequestedListener;
    }

    public EventSearchEditText(Context context) {
        super(context);
        init();
    }

    public EventSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EventSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public String getText() {
        return editText.getText().toString();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_event_search_edit_text, this, true);

        // Every listener below uses these fields, so the views must be looked up before the
        // listeners are attached.
        findViews();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes only the search action; other editor actions return
                // false and fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    makeRequest();
                    return true;
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The lens is enabled only while the text box has focus, so a lens click can send
                // a query only during editing.
                lensIcon.setImageResource(b ? R.drawable.ic_lens_red : R.drawable.ic_lens_gray);
                lensIcon.setEnabled(b);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // `INVISIBLE` keeps the icon's space in the layout, so the row does not reflow as
                // text appears or clears.
                clearIcon.setVisibility(editable.toString().isEmpty()? INVISIBLE : VISIBLE);
            }
        });

        lensIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                makeRequest();
            }
        });
        // The focus listener fires only on changes, so the lens's initial enabled state is set
        // here from the current focus.
        lensIcon.setEnabled(editText.isFocused());

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers `afterTextChanged`, which hides the clear icon before
                // the empty query is sent.
                editText.setText("");
                makeRequest();
            }
        });
    }

    private void findViews() {
        editText = (EditText) findViewById(R.id.edit_text);
        lensIcon = (ImageView) findViewById(R.id.lens);
        clearIcon = findViewById(R.id.clear_icon);
    }

    /**
     * With no listener set, nothing happens: the focus is not cleared and the keyboard is not
     * hidden. The host context must be a `BaseActivity`, or the cast throws `ClassCastException`.
     */
    private void makeRequest() {
        if (onSearchRequestedListener != null) {
            onSearchRequestedListener.onRequest(editText.getText().toString());
            editText.clearFocus();
            BaseActivity activity = (BaseActivity) getContext();
            activity.hideSoftInput();
        }
    }

    public interface OnSearchRequestedListener {
        void onRequest(String searchQuery);
    }
}
