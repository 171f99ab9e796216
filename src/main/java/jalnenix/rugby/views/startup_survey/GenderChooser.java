/*
 * A compound view with two tappable options whose selected state mirrors one stored gender.
 * Building the view inflates its layout into itself and wires a click handler to each option. A
 * tap stores that gender, refreshes the selected flags of both options and then notifies the
 * listener. setChosenGender changes the display without notifying anyone.
 */
package jalnenix.rugby.views.startup_survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jalnenix.rugby.R;

public class GenderChooser extends LinearLayout {

    private View maleView;
    private View femaleView;

    private Gender chosenGender;

    private OnGenderChosenListener onGenderChosenListener;

    public interface OnGenderChosenListener {
        void onGenderChosen(Gender gender);
    }

    public GenderChooser(Context context) {
        super(context);
        init();
    }

    public GenderChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenderChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnGenderChosenListener(OnGenderChosenListener onGenderChosenListener) {
        this.onGenderChosenListener = onGenderChosenListener;
    }

    private void init() {
        // The layout is attached to this view (third argument true) before findViews runs, because
        // the option views exist only after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.view_gender_chooser, this, true);
        findViews();
        maleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenGender = Gender.MALE;
                updateViewsState();
                // The listener is optional; with none set, a tap still updates the selection.
                if (onGenderChosenListener != null) {
                    onGenderChosenListener.onGenderChosen(getChosenGender());
                }
            }
        });
        femaleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenGender = Gender.FEMALE;
                updateViewsState();
                if (onGenderChosenListener != null) {
                    onGenderChosenListener.onGenderChosen(getChosenGender());
                }
            }
        });
    }

    private void findViews() {
        maleView = findViewById(R.id.male);
        femaleView = findViewById(R.id.female);
    }

    public void updateViewsState() {
        // A null gender leaves both options unselected; otherwise exactly one option is selected.
        maleView.setSelected(chosenGender != null && chosenGender == Gender.MALE);
        femaleView.setSelected(chosenGender != null && chosenGender == Gender.FEMALE);
    }

    public Gender getChosenGender() {
        return chosenGender;
    }

    /**
     * Restores a saved answer; unlike a tap it does not call the listener, so restoring never
     * reports a new choice.
     */
    public void setChosenGender(Gender chosenGender) {
        this.chosenGender = chosenGender;
        updateViewsState();
    }
}
