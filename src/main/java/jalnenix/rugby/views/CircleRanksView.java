/*
 * Compound view that shows two ranked entries under a shared title, each as a number in a circle
 * with a label and an optional logo. Each constructor calls init, which inflates the layout and
 * caches the child views, so the setters work only after construction. Circle diameter and text
 * size shrink as the rank gets worse: two static helpers clamp the rank and turn it into a
 * relative position between a max and a min dimension.
 */
package jalnenix.rugby.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.helpers.Helpers;

public class CircleRanksView extends LinearLayout {

    private TextView firstRank;
    private TextView firstLabel;
    private ImageView firstLogo;

    private TextView secondRank;
    private TextView secondLabel;
    private ImageView secondLogo;
    private TextView title;

    public CircleRanksView(Context context) {
        super(context);
        init();
    }

    public CircleRanksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleRanksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Ranks above 11 are clamped, so 11 and worse share the smallest step. The relative position
     * runs from 1.0 at rank 1 to 0.0 at rank 11, and rank 6 gives 0.5. There is no lower clamp, so
     * rank 0 gives 1.1.
     */
    public static int getRankingCircleSize(Resources resources, int sourceRank) {
        int minValue = resources.getDimensionPixelSize(R.dimen.ranking_circle_size_min);
        int maxValue = resources.getDimensionPixelSize(R.dimen.ranking_circle_size_max);
        int ranksBetween = 10;
        if (sourceRank > 11) {
            sourceRank = 11;
        }
        double relativePosition = 1.0 - ((double) (sourceRank - 1) / ranksBetween);
        return Helpers.getSizeBetween(maxValue, minValue, relativePosition);
    }

    /**
     * Same mapping spread over twenty ranks: rank 1 gives 1.0 and rank 11 gives 0.5. The clamp at
     * 20 gives 0.05, so the relative position never reaches 0.0.
     */
    public static int getRankingTextSize(Resources resources, int sourceRank) {
        int minValue = resources.getDimensionPixelSize(R.dimen.ranking_text_size_min);
        int maxValue = resources.getDimensionPixelSize(R.dimen.ranking_text_size_max);
        int ranksBetween = 20;
        if (sourceRank > 20) {
            sourceRank = 20;
        }
        double relativePosition = 1.0 - ((double) (sourceRank - 1) / ranksBetween);
        return Helpers.getSizeBetween(maxValue, minValue, relativePosition);
    }

    /**
     * Inflates into this view and caches the children. The setters dereference these fields, so
     * this must run in every constructor before any setter is called.
     */
    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.circle_ranks_view, this);

        firstRank = (TextView) findViewById(R.id.numbers_block_first_rank);
        firstLabel = (TextView) findViewById(R.id.numbers_block_first_label);
        firstLogo = (ImageView) findViewById(R.id.numbers_block_first_logo);

        secondRank = (TextView) findViewById(R.id.numbers_block_second_rank);
        secondLabel = (TextView) findViewById(R.id.numbers_block_second_label);
        secondLogo = (ImageView) findViewById(R.id.numbers_block_second_logo);

        title = (TextView) findViewById(R.id.numbers_block_title);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setFirstRank(int rank, String name, Integer logoResId) {
        int size = getRankingCircleSize(getResources(), rank);
        int textSize = getRankingTextSize(getResources(), rank);
        firstRank.setText(String.valueOf(rank));
        firstRank.setText(rank + Helpers.getNumberEnding(rank));
        // Equal minimum width and height keep the rank cell square, which gives the circle its
        // rank-based diameter.
        firstRank.setMinimumWidth(size);
        firstRank.setMinHeight(size);
        // The pixel unit matches getDimensionPixelSize, which already returned pixels.
        firstRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        firstLabel.setText(name);
        // A null logo id hides the logo with GONE so it takes no space; any earlier image stays
        // set but hidden.
        boolean hasLogo = logoResId != null;
        if (hasLogo) {
            firstLogo.setImageResource(logoResId);
        }
        firstLogo.setVisibility(hasLogo ? VISIBLE : GONE);
    }

    /**
     * Same steps as setFirstRank, applied to the second entry's views.
     */
    public void setSecondRank(int rank, String name, Integer logoResId) {
        int size = getRankingCircleSize(getResources(), rank);
        int textSize = getRankingTextSize(getResources(), rank);
        secondRank.setText(String.valueOf(rank));
        secondRank.setText(rank + Helpers.getNumberEnding(rank));
        secondRank.setMinimumWidth(size);
        secondRank.setMinHeight(size);
        secondRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondLabel.setText(name);
        boolean hasLogo = logoResId != null;
        if (hasLogo) {
            secondLogo.setImageResource(logoResId);
        }
        secondLogo.setVisibility(hasLogo ? VISIBLE : GONE);
    }

}
