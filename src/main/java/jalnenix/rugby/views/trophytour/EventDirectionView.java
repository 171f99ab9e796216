/*
 * Shows the straight-line distance from the device to an event and a route button that opens
 * directions to it. `setEvent` and `setCurrentLocation` each store their value and fill the
 * widgets only when the other value is already present, so they can be called in either order.
 * Filling formats the distance, tints the route button by event category, and wires its click to
 * notify the listener and then pass both coordinate pairs to `Helpers.provideDirection`.
 */
package jalnenix.rugby.views.trophytour;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.helpers.Helpers;

public class EventDirectionView extends LinearLayout {

    public void setOnGetDirectionClickListener(OnGetDirectionClickListener onGetDirectionClickListener) {
        this.onGetDirectionClickListener = onGetDirectionClickListener;
    }

    public interface OnGetDirectionClickListener {
        void onClick(Event event);
    }

    /**
     * Optional; when it is null, a route click still opens directions.
     */
    private OnGetDirectionClickListener onGetDirectionClickListener;
    private View routeButton;
    private ImageView routeButtonIcon;
    private TextView routeButtonLabel;
    private TextView distance;
    private Location currentLocation;
    private Event event;

    public EventDirectionView(Context context) {
        super(context);
        init();
    }

    public EventDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EventDirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setEvent(Event event) {
        this.event = event;
        if (currentLocation != null) {
            fillData();
        }
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        if (event != null) {
            fillData();
        }
    }

    private void init() {
        // Attaching to this view (last argument true) lets `findView` find the inflated children
        // through this view's own `findViewById`, so inflation must come first.
        LayoutInflater.from(getContext()).inflate(R.layout.view_event_diraction_controls, this, true);
        findView();
    }

    private void findView() {
        distance = (TextView) findViewById(R.id.event_distance);
        routeButtonLabel = (TextView) findViewById(R.id.route_label);
        routeButtonIcon = (ImageView) findViewById(R.id.route_icon);
        routeButton = findViewById(R.id.route_button);
    }

    /**
     * Requires both `event` and `currentLocation` to be non-null, which the two setters check
     * before calling.
     */
    private void fillData() {
        distance.setText(getContext().getString(R.string.kilometers, getDistanceInKm()));
        // event categories: 38 = evening event, 40 = meet the team
        switch (event.getEventCategory()) {
            case 38:
                routeButtonLabel.setTextColor(Color.parseColor("#ec2b75"));
                routeButtonIcon.setImageResource(R.drawable.ic_location_pin_red);
                break;
            case 40:
                routeButtonLabel.setTextColor(Color.parseColor("#0f9954"));
                routeButtonIcon.setImageResource(R.drawable.ic_location_pin_green);
                break;
        }
        // The listener reads the `event` and `currentLocation` fields when clicked, so later
        // setter calls change the destination without rewiring.
        routeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGetDirectionClickListener != null) {
                    onGetDirectionClickListener.onClick(event);
                }
                // The coordinates list is read as index 0 = latitude and index 1 = longitude, the
                // same as in `getDistanceInKm`.
                Helpers.provideDirection(
                        currentLocation.getLatitude(), currentLocation.getLongitude(),
                        event.getCoordinates().get(0), event.getCoordinates().get(1), view.getContext());
            }
        });
    }

    /**
     * `distanceTo` returns meters, and the int cast truncates. For example, 2950 m shows as 2 km,
     * and anything under 1000 m shows as 0.
     */
    private int getDistanceInKm() {
        Location eventLocation = new Location("");
        eventLocation.setLatitude(event.getCoordinates().get(0));
        eventLocation.setLongitude(event.getCoordinates().get(1));
        return (int) (currentLocation.distanceTo(eventLocation) / 1000);
    }
}
