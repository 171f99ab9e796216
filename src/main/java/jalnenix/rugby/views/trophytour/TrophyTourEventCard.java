/*
 * A card that combines an event details view with direction controls and forwards the event,
 * locale and location to both. `setEvent` always refills, while `setLocale` and
 * `setCurrentLocation` refill only once an event is set. The direction controls are shown only
 * when a location is known and the event is not marked non-public; otherwise they are `GONE`. Taps
 * on the details area go to `OnDetailsClickListener`, and route taps go to the listener passed
 * through `setOnGetDirectionClickListener`.
 */
package jalnenix.rugby.views.trophytour;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Locale;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.events.Event;

public class TrophyTourEventCard extends LinearLayout {
    public void setOnGetDirectionClickListener(EventDirectionView.OnGetDirectionClickListener onGetDirectionClickListener) {
        // Delegates to the child view, which the constructors always look up before any setter can
        // be called.
        directionControls.setOnGetDirectionClickListener(onGetDirectionClickListener);
    }

    public static interface OnDetailsClickListener {
        void onClick(Event event);
    }

    private TrophyTourBaseEventDetailsView detailsView;
    private EventDirectionView directionControls;

    private Locale locale;
    private Location currentLocation;

    private Event event;

    private OnDetailsClickListener onDetailsClickListener;

    public void setOnDetailsClickListener(OnDetailsClickListener onDetailsClickListener) {
        this.onDetailsClickListener = onDetailsClickListener;
    }

    public TrophyTourEventCard(Context context) {
        super(context);
        init();
    }

    public TrophyTourEventCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrophyTourEventCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setEvent(Event event) {
        this.event = event;
        fillData();
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        if (event != null) {
            fillData();
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        if (event != null) {
            fillData();
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trophy_tour_event_card, this, true);
        // Matches the details view's own English default, so both agree until `setLocale` is
        // called.
        locale = Locale.ENGLISH;
        findViews();
    }

    private void findViews() {
        detailsView = (TrophyTourBaseEventDetailsView) findViewById(R.id.event_details);
        directionControls = (EventDirectionView) findViewById(R.id.direction_controls);
    }

    private void fillData() {
        // Setting the locale before the event means the child's `setEvent` render already uses the
        // current locale.
        detailsView.setLocale(locale);
        detailsView.setEvent(event);
        // The listener is replaced on each fill and reads the `event` field at click time.
        detailsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDetailsClickListener != null) {
                    onDetailsClickListener.onClick(event);
                }
            }
        });
        if (currentLocation != null) {
            // The direction view fills on each setter once it holds both values, so calling
            // `setCurrentLocation` second makes the final render use the new location.
            directionControls.setEvent(event);
            directionControls.setCurrentLocation(currentLocation);
            // The direction view is still filled when hidden, so the event needs coordinates even
            // if it is non-public.
            directionControls.setVisibility(!event.isNonPublicEvent() ? VISIBLE : GONE);
        } else {
            directionControls.setVisibility(GONE);
        }
    }
}
