/*
 * A segmented progress bar of equal-width sections, one per page, where every section up to the
 * current page is drawn selected.
 */
package jalnenix.rugby.views.startup_survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jalnenix.rugby.R;

public class SurveyProgressBar extends LinearLayout {

    public SurveyProgressBar(Context context) {
        super(context);
    }

    public SurveyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberOfPager(int numberOfPager) {
        // Rebuilding from scratch means a second call replaces the sections instead of appending
        // to them.
        removeAllViews();
        for (int i = 0; i < numberOfPager; i++) {
            addView(createSection());
        }
    }

    public void setProgress(int currentPage) {
        for (int i = 0; i < getChildCount(); i++) {
            // The range is inclusive: with four sections, setProgress(1) selects sections 0 and 1,
            // and a negative page selects none.
            getChildAt(i).setSelected(i <= currentPage);
        }
    }

    private View createSection() {
        View view = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        int margin = (int) getResources().getDimension(R.dimen.common_margin_near);
        // Each section is added before the next is created, so only the first section lacks the
        // left margin and gaps appear only between sections.
        if (getChildCount() == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(margin, 0, 0, 0);
        }
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.bg_progress_section_borders);
        return view;
    }
}
