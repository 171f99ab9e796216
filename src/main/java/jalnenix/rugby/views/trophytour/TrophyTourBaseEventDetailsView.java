/*
 * Abstract base for views that render one event's image, title, category label, city and country,
 * date, and start and end times. Subclasses supply only the layout through `getLayout`, and that
 * layout must contain every id looked up here. The locale starts as English; `setLocale`
 * re-renders only when an event is set, while `setEvent` always renders. Non-public category 39
 * hides both time areas and the location line.
 */
package jalnenix.rugby.views.trophytour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.events.Dates;
import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.views.LoadingImageView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class TrophyTourBaseEventDetailsView extends FrameLayout {
    private TextView placeName;
    private TextView eventType;
    private LoadingImageView leadingImage;
    private TextView locationName;
    private View imageArea;

    private TextView date;
    private TextView startTime;
    private View startTimeArea;
    private TextView endTime;
    private View endTimeArea;

    private Locale locale;
    private Event event;

    public TrophyTourBaseEventDetailsView(Context context) {
        super(context);
        init();
    }

    public TrophyTourBaseEventDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrophyTourBaseEventDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        if (event != null) {
            fillData();
        }
    }

    public void setEvent(Event event) {
        this.event = event;
        fillData();
    }

    private void init() {
        // `getLayout` runs from the base constructor, before subclass fields are initialized, so
        // implementations must not depend on their own instance state.
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        findView();

        locale = Locale.ENGLISH;
    }

    private void findView() {
        leadingImage = (LoadingImageView) findViewById(R.id.image);
        imageArea = findViewById(R.id.image_area);
        placeName = (TextView) findViewById(R.id.place_name);
        eventType = (TextView) findViewById(R.id.event_type);
        locationName = (TextView) findViewById(R.id.location_name);

        date = (TextView) findViewById(R.id.date);

        startTime = (TextView) findViewById(R.id.start_time);
        startTimeArea = findViewById(R.id.start_time_area);

        endTime = (TextView) findViewById(R.id.end_time);
        endTimeArea = findViewById(R.id.end_time_area);
    }

    /**
     * Requires a non-null event with a non-empty dates list, a non-null image URL list and a
     * non-null address; only the first dates entry is shown.
     */
    private void fillData() {
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MMMM d, YYYY").withLocale(locale);
        // The "h:mm a" pattern gives a 12-hour clock, e.g. 19:30 prints as "7:30 PM". Month names
        // and AM/PM markers follow `locale`.
        DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h:mm a").withLocale(locale);
        // Both instants are placed in the device's default time zone, so the displayed times
        // follow the device setting rather than the event's location.
        DateTime startDate = new DateTime(((Dates) event.getDatesList().get(0)).getStartDate(), DateTimeZone.getDefault());
        DateTime endDate = new DateTime(((Dates) event.getDatesList().get(0)).getEndDate(), DateTimeZone.getDefault());

        if (!event.getImageUrlList().isEmpty()) {
            leadingImage.setUrl(event.getImageUrlList().get(0));
        }
        // With no image URLs the whole image area is removed; otherwise only the first URL is
        // loaded.
        imageArea.setVisibility(event.getImageUrlList().isEmpty() ? GONE : VISIBLE);

        placeName.setText(event.getTitle());

        // event categories: 38 = evening event, 39 = non-public event, 40 = meet the team
        switch (event.getEventCategory()) {
            case 38:
                eventType.setText(R.string.evening_event);
                eventType.setTextColor(getResources().getColor(R.color.evening_event));
                break;
            case 39:
                eventType.setText(R.string.private_event);
                eventType.setTextColor(getResources().getColor(R.color.private_event));
                break;
            case 40:
                eventType.setText(R.string.meet_the_team);
                eventType.setTextColor(getResources().getColor(R.color.meet_the_team));
                break;
        }

        locationName.setText(event.getAddress().getCity() + ", " + event.getAddress().getCountry());
        date.setText(dateFormatter.print(startDate));
        startTime.setText(timeFormatter.print(startDate));
        endTime.setText(timeFormatter.print(endDate));

        // Matches case 39 above; the times and location are still formatted and only their
        // visibility changes.
        boolean hideTime = event.getEventCategory() == 39;
        startTimeArea.setVisibility(hideTime ? GONE : VISIBLE);
        endTimeArea.setVisibility(hideTime ? GONE : VISIBLE);
        locationName.setVisibility(hideTime ? GONE : VISIBLE);
    }

    protected abstract int getLayout();

}
