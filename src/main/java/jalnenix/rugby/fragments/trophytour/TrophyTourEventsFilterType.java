/*
 * Defines the three trophy-tour tabs, each with its pager position and title, and filters a list
 * of events for the tab it stands for. Every filter keeps only events marked as requested by the
 * search; NOW also caps the count, and NEAR_ME also needs a device location and sorts by distance.
 */
package jalnenix.rugby.fragments.trophytour;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.zda.api.location.ZdaGeoLocationShot;

public enum TrophyTourEventsFilterType {

    NOW(0, R.string.trophy_tour_events_now_title),
    NEAR_ME(1, R.string.trophy_tour_events_near_me_title),
    ALL(2, R.string.trophy_tour_events_all_title);

    /**
     * Pager page index for this filter; the values equal each constant's ordinal.
     */
    private final int tab;
    private final int titleId;

    TrophyTourEventsFilterType(int tab, int titleId) {
        this.tab = tab;
        this.titleId = titleId;
    }

    public int getTab() {
        return tab;
    }

    public String getTitle(Context context) {
        return context.getString(titleId);
    }

    public ArrayList<Event> getFilteredEvents(List<Event> events, Context context) {
        ArrayList<Event> result = new ArrayList<>();

        // May be null when no location is known; then NEAR_ME returns an empty list.
        ZdaGeoLocationShot locationShot = ZdaGeoLocationShot.getLocationShot(context);
        int nearDistance = Settings.getConfig(context).getUserInterfaceInfo().getTrophyTourInfo().getNearDistance();

        for (Event event : events) {
            switch (this) {
                case NOW:
                    // Keeps the first two requested events in the given order, which the fragment
                    // sorts by start date, so these are the earliest two.
                    if (result.size() < 2 && event.isRequested()) {
                        result.add(event);
                    }
                    break;

                case NEAR_ME:
                    Location eventLocation = new Location("");
                    // Coordinates are read as latitude at index 0 and longitude at index 1.
                    eventLocation.setLatitude(event.getCoordinates().get(0));
                    eventLocation.setLongitude(event.getCoordinates().get(1));

                    // The distance limit is inclusive: with a near distance of 50, an event 50 km
                    // away is kept and one 51 km away is dropped; non-public events are always
                    // left out.
                    if (locationShot != null && locationShot.getDistanceInKm(eventLocation) <= nearDistance && !event.isNonPublicEvent() && event.isRequested()) {
                        result.add(event);
                    }
                    break;

                case ALL:
                    if (event.isRequested()) {
                        result.add(event);
                    }
                    break;

                default:
                    break;
            }
        }

        // Nearest events come first on the NEAR_ME tab; the other tabs keep the incoming order.
        if (this == NEAR_ME && locationShot != null) {
            Collections.sort(result, new Event.DistanceComparator(locationShot));
        }

        return result;
    }
}
