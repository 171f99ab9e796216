/*
 * Event record mapped from JSON, with a category decision, identity by id and group, two sort
 * orders and hand-written serialization. getEventCategory scans the category list on each call,
 * records which of three known ids appear, then picks one id by a fixed precedence that the three
 * is-checks compare against. equals and hashCode use only id and group id, so events with other
 * differing fields but the same pair count as equal in sets and maps. writeObject and readObject
 * must list fields in the same order, and the requested flag, which is not from JSON, travels with
 * them.
 */
package jalnenix.rugby.api.model.events;

import android.location.Location;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.zda.api.location.ZdaGeoLocationShot;

public class Event implements Serializable {

    @Key("id") private int id;
    @Key("title") private String title;
    @Key("details") private List<EventDetails> details;
    @Key("eventGroupId") private int groupId;
    @Key("categories") private List<EventCategory>  categoryList;
    @Key("imageUrls") private List<String> imageUrlList;
    @Key("coordinates") private List<Float> coordinates;
    @Key("location") private String location;
    @Key("highlight") private Boolean highlight;
    @Key("privateEvent") private Boolean privateEvent;
    @Key("dates") private List<Dates> datesList;
    @Key("address") private EventAddress address;
    @Key("contactDetails") private HashMap<String, String> contactDetails;

    /**
     * Local flag not mapped from JSON; it starts true for new objects and is restored by
     * readObject after deserialization.
     */
    private boolean requested = true;
    /**
     * These three flags are filled in by processCategories when a category is queried; they are
     * not written by writeObject, so they come back false after deserialization until the next
     * query.
     */
    private boolean nonPublicEvent;
    private boolean publicEvent;
    private boolean coinTossEvent;

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<EventDetails> getDetails() {
        return details;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<EventCategory> getCategoryList() {
        return categoryList;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public List<Float> getCoordinates() {
        return coordinates;
    }

    public String getLocation() {
        return location;
    }

    public Boolean getHighlight() {
        return highlight;
    }

    /**
     * Boxed value taken straight from JSON, so it can be null when the key is absent; callers that
     * unbox it must check first.
     */
    public Boolean isPrivateEvent() {
        return privateEvent;
    }

    public boolean isNonPublicEvent() {
        return getEventCategory() == 39;
    }

    public boolean isCoinTossEvent() {
        return getEventCategory() == 40;
    }

    public boolean isPublicEvent() {
        return getEventCategory() == 38;
    }

    // Category ids: 38 public, 39 non-public, 40 coin toss
    public int getEventCategory() {
        // Non-public wins over everything; otherwise coin toss wins over public, and with none of
        // the three ids present the result is the non-public id. Example: categories 38 and 40
        // give 40, 38 alone gives 38, and an empty list gives 39.
        processCategories();
        int category = 39;
        if (!nonPublicEvent) {
            if (coinTossEvent) {
                category = 40;
            } else if (publicEvent) {
                category = 38;
            }
        }
        return category;
    }

    public List<Dates> getDatesList() {
        return datesList;
    }

    public EventAddress getAddress() {
        return address;
    }

    public HashMap<String, String> getContactDetails() {
        return contactDetails;
    }

    /**
     * Stream order is fixed: readObject reads the same fourteen values in this sequence, so any
     * field added or reordered must be changed in both methods. The derived category flags are
     * left out.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableInt(out, id);
        Serialization.writeNullableString(out, title);
        Serialization.writeNullableObject(out, details);
        Serialization.writeNullableInt(out, groupId);
        Serialization.writeNullableObject(out, categoryList);
        Serialization.writeNullableObject(out, imageUrlList);
        Serialization.writeNullableObject(out, coordinates);
        Serialization.writeNullableString(out, location);
        Serialization.writeNullableObject(out, highlight);
        Serialization.writeNullableObject(out, privateEvent);
        Serialization.writeNullableObject(out, datesList);
        Serialization.writeNullableObject(out, address);
        Serialization.writeNullableObject(out, contactDetails);
        Serialization.writeNullableObject(out, requested);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = Serialization.readNullableInt(in);
        title =  Serialization.readNullableString(in);
        details = (List<EventDetails>) Serialization.readNullableObject(in);
        groupId = Serialization.readNullableInt(in);
        categoryList = (List<EventCategory>) Serialization.readNullableObject(in);
        imageUrlList = (List<String>) Serialization.readNullableObject(in);
        coordinates = (List<Float>) Serialization.readNullableObject(in);
        location =  Serialization.readNullableString(in);
        highlight = (Boolean) Serialization.readNullableObject(in);
        privateEvent = (Boolean) Serialization.readNullableObject(in);
        datesList = (List<Dates>) Serialization.readNullableObject(in);
        address = (EventAddress) Serialization.readNullableObject(in);
        contactDetails = (HashMap<String, String>) Serialization.readNullableObject(in);
        // requested comes back as a Boolean and is unboxed, so the stream must hold a non-null
        // value here; writeObject writes the primitive flag boxed, so it does.
        requested = (Boolean) Serialization.readNullableObject(in);
    }

    /**
     * Marks each of the three known category ids found in the list and ignores any other id;
     * categoryList must be non-null. Flags are only ever set to true here.
     */
    private void processCategories() {
        for (EventCategory category : categoryList) {
            if (category.getId() == 40) {
                coinTossEvent = true;
            } else if (category.getId() == 39) {
                nonPublicEvent = true;
            } else if (category.getId() == 38) {
                publicEvent = true;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        return id == event.id && groupId == event.groupId;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals; for example id 5 and group 2 give 31 * 5 + 2 =
        // 157.
        int result = id;
        result = 31 * result + groupId;
        return result;
    }

    /**
     * Orders events by the start of their first Dates entry, earliest first; each event needs a
     * non-empty dates list.
     */
    public static class StartDateComparator implements Comparator<Event> {
        @Override
        public int compare(Event firstEvent, Event secondEvent) {
            return Long.valueOf(firstEvent.getDatesList().get(0).getStartDate())
                       .compareTo(Long.valueOf(secondEvent.getDatesList().get(0).getStartDate()));
        }
    }

    /**
     * Orders events by distance from the given location shot, nearest first, reading coordinates
     * as latitude at index 0 and longitude at index 1; equal reported distances compare as ties.
     */
    public static class DistanceComparator implements Comparator<Event> {
        private ZdaGeoLocationShot locationShot;

        public DistanceComparator(ZdaGeoLocationShot locationShot) {
            this.locationShot = locationShot;
        }

        @Override
        public int compare(Event firstEvent, Event secondEvent) {
            Location firstEventLocation = new Location("");
            firstEventLocation.setLatitude(firstEvent.getCoordinates().get(0));
            firstEventLocation.setLongitude(firstEvent.getCoordinates().get(1));

            Location secondEventLocation = new Location("");
            secondEventLocation.setLatitude(secondEvent.getCoordinates().get(0));
            secondEventLocation.setLongitude(secondEvent.getCoordinates().get(1));

            return Integer.valueOf(locationShot.getDistanceInKm(firstEventLocation))
                        .compareTo(Integer.valueOf(locationShot.getDistanceInKm(secondEventLocation)));
        }
    }

    /**
     * One titled text section of an event's details, mapped from the sectionTitle and sectionText
     * JSON keys and serialized as two nullable strings, title first and then text.
     */
    public static class EventDetails implements Serializable {
        @Key("sectionTitle") private String title;
        @Key("sectionText") private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableString(out, title);
            Serialization.writeNullableString(out, text);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            title = Serialization.readNullableString(in);
            text = Serialization.readNullableString(in);

        }
    }
}
