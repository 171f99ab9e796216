/*
 * Binds pairs of match statistics into two circles, one per side, whose size, font size, text
 * colour and background show which side leads and by how much. bindView chooses one of three
 * styles: equal values, first value larger, or second value larger. The two private helpers scale
 * the smaller side's circle and font size linearly between a minimum dimension and the big one.
 * Both helpers use the ratio of the smaller value to the larger.
 */
package jalnenix.rugby.adapters;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.views.MatchStats;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.ProviderAdapter;

public class StatsCircleAdapter extends ProviderAdapter<MatchStats, ListProvider<MatchStats>> {

    @Override
    protected View newView(int position, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_stats_circle, parent, false);
    }

    @Override
    protected void bindView(View view, MatchStats item, int i) {
        TextView leftLabelTextView = (TextView) view.findViewById(R.id.stats_circle_title_textview_left);
        TextView rightLabelTextView = (TextView) view.findViewById(R.id.stats_circle_title_textview_right);
        TextView leftStatsCircle = (TextView) view.findViewById(R.id.stats_circle_value_textview_left);
        TextView rightStatsCircle = (TextView) view.findViewById(R.id.stats_circle_value_textview_right);
        Resources resources = view.getResources();
        float leftCircleTextSize;
        float rightCircleTextSize;
        int leftCircleDiameter;
        int rightCircleDiameter;
        int leftTextColor;
        int rightTextColor;
        int leftDrawable;
        int rightDrawable;
        // Equal values draw both circles at full size in grey, so neither side is shown as the
        // leader.
        if (item.getFirstValue().equals(item.getSecondValue())) {
            leftCircleTextSize = resources.getDimensionPixelSize(R.dimen.stats_circle_big_font_size);
            rightCircleTextSize = resources.getDimensionPixelSize(R.dimen.stats_circle_big_font_size);
            leftCircleDiameter = resources.getDimensionPixelSize(R.dimen.stats_circle_big_diameter);
            rightCircleDiameter = resources.getDimensionPixelSize(R.dimen.stats_circle_big_diameter);
            leftTextColor = resources.getColor(R.color.grey);
            rightTextColor = resources.getColor(R.color.grey);
            leftDrawable = R.drawable.pregame_stats_grey_circle;
            rightDrawable = R.drawable.pregame_stats_grey_circle;
        } else if (item.getFirstValue().floatValue() > item.getSecondValue().floatValue()) {
            // values within 5% of each other are drawn in the muted style
            boolean smallDiff = item.getSecondValue().floatValue() / item.getFirstValue().floatValue() >= 0.95f;
            // The leading side always gets the big dimensions; only the trailing side is scaled.
            leftCircleTextSize = resources.getDimensionPixelSize(R.dimen.stats_circle_big_font_size);
            rightCircleTextSize = getSmallerFontSize(item.getFirstValue().floatValue(),
                    item.getSecondValue().floatValue(), resources);
            leftCircleDiameter = resources.getDimensionPixelSize(R.dimen.stats_circle_big_diameter);
            rightCircleDiameter = getSmallerCircleSize(item.getFirstValue().floatValue(),
                    item.getSecondValue().floatValue(), resources);
            // Near-equal values (ratio at least 0.95) use light leader and grey styles. A clearer
            // lead uses the strong leader and dark grey styles. For example, 100 against 96 gives
            // 0.96, so the muted colours are used.
            leftTextColor = resources.getColor(smallDiff ? R.color.grey_middle_shade : R.color.white);
            leftDrawable = smallDiff ? R.drawable.pregame_stats_leader_light_circle : R.drawable.pregame_stats_leader_circle;
            rightTextColor = resources.getColor(smallDiff ? R.color.grey : R.color.dark_grey_opaque);
            rightDrawable = smallDiff ? R.drawable.pregame_stats_grey_circle : R.drawable.pregame_stats_dark_grey_circle;
        } else {
            // Mirror of the branch above with the sides swapped: the second value leads. The
            // helpers get the second value as bigger and the first as smaller.
            boolean smallDiff = item.getFirstValue().floatValue() / item.getSecondValue().floatValue() >= 0.95f;
            rightCircleTextSize = resources.getDimensionPixelSize(R.dimen.stats_circle_big_font_size);
            leftCircleTextSize = getSmallerFontSize(item.getSecondValue().floatValue(),
                    item.getFirstValue().floatValue(), resources);
            rightCircleDiameter = resources.getDimensionPixelSize(R.dimen.stats_circle_big_diameter);
            leftCircleDiameter = getSmallerCircleSize(item.getSecondValue().floatValue(),
                    item.getFirstValue().floatValue(), resources);
            rightTextColor = resources.getColor(smallDiff ? R.color.grey_middle_shade : R.color.white);
            rightDrawable = smallDiff ? R.drawable.pregame_stats_leader_light_circle : R.drawable.pregame_stats_leader_circle;
            leftTextColor = resources.getColor(smallDiff ? R.color.grey : R.color.dark_grey_opaque);
            leftDrawable = smallDiff ? R.drawable.pregame_stats_grey_circle : R.drawable.pregame_stats_dark_grey_circle;
        }
        // Both labels show the same stat name; only their colours differ by side.
        leftLabelTextView.setText(item.getName());
        leftLabelTextView.setTextColor(leftTextColor);
        rightLabelTextView.setText(item.getName());
        rightLabelTextView.setTextColor(rightTextColor);

        ViewGroup.LayoutParams lParams = leftStatsCircle.getLayoutParams();
        lParams.height = leftCircleDiameter;
        lParams.width = leftCircleDiameter;
        leftStatsCircle.setLayoutParams(lParams);
        // The sizes come from getDimensionPixelSize and are already in pixels, so pixel units stop
        // the text from being scaled a second time.
        leftStatsCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftCircleTextSize);
        leftStatsCircle.setText(item.getFormattedFirstValue());
        leftStatsCircle.setBackgroundResource(leftDrawable);

        ViewGroup.LayoutParams rParams = rightStatsCircle.getLayoutParams();
        rParams.height = rightCircleDiameter;
        rParams.width = rightCircleDiameter;
        rightStatsCircle.setLayoutParams(rParams);
        rightStatsCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightCircleTextSize);
        rightStatsCircle.setText(item.getFormattedSecondValue());
        rightStatsCircle.setBackgroundResource(rightDrawable);
    }

    /**
     * Linear interpolation from the minimum diameter up to the big one by smaller/bigger. For
     * example, with a 100px big and 40px minimum diameter, values 80 and 40 give ratio 0.5, so the
     * diameter is 40 + 60 × 0.5 = 70px. The result is cut down to an int.
     */
    private int getSmallerCircleSize(float bigger, float smaller, Resources resources) {
        int bigCircleDiameter = resources.getDimensionPixelSize(R.dimen.stats_circle_big_diameter);
        int littleMinCircleDiameter = resources.getDimensionPixelSize(R.dimen.stats_circle_little_min_diameter);
        float valuesCoefficient = smaller / bigger;
        int scalingSize = bigCircleDiameter - littleMinCircleDiameter;
        float littleCircleDiameter = littleMinCircleDiameter + (scalingSize * valuesCoefficient);
        return (int) littleCircleDiameter;
    }

    /**
     * Same interpolation as the circle size, but for font size, returned as a float. A ratio of 0
     * gives the minimum font size, and a ratio near 1 gives nearly the big one.
     */
    private float getSmallerFontSize(float bigger, float smaller, Resources resources) {
        int bigCircleFontSize = resources.getDimensionPixelSize(R.dimen.stats_circle_big_font_size);
        int littleMinFontSize = resources.getDimensionPixelSize(R.dimen.stats_circle_little_min_font_size);
        float valuesCoefficient = smaller / bigger;
        int scalingSize = bigCircleFontSize - littleMinFontSize;
        return littleMinFontSize + (scalingSize * valuesCoefficient);
    }
}
