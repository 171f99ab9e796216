package jalnenix.rugby.views.trophytour;

import android.content.Context;
import android.util.AttributeSet;

import jalnenix.rugby.R;

/**
 * Event details laid out in a column, as on the event list cards.
 */
public class TrophyTourVerticalEventDetailsView extends TrophyTourBaseEventDetailsView {

    public TrophyTourVerticalEventDetailsView(Context context) {
        super(context);
    }

    public TrophyTourVerticalEventDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrophyTourVerticalEventDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_trophy_tour_event_details_vertical;
    }
}
