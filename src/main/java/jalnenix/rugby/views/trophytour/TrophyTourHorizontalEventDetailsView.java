package jalnenix.rugby.views.trophytour;

import android.content.Context;
import android.util.AttributeSet;

import jalnenix.rugby.R;

/**
 * Event details laid out in a row, as on the event page.
 */
public class TrophyTourHorizontalEventDetailsView extends TrophyTourBaseEventDetailsView {

    public TrophyTourHorizontalEventDetailsView(Context context) {
        super(context);
    }

    public TrophyTourHorizontalEventDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrophyTourHorizontalEventDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_trophy_tour_event_details_horizontal;
    }
}
