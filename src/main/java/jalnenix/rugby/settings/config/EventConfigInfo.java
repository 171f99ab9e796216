/*
 * Carries the event id and its start and end timestamps as strings, turns them into Date objects
 * on demand, and judges the event usable only when all three are sensible. Serialization is
 * hand-written, with matching read and write order.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jalnenix.rugby.Serialization;

public class EventConfigInfo implements Serializable {
    @Key
    private int eventId;

    @Key
    private String startDate;

    @Key
    private String endDate;

    public int getEventId() {
        return eventId;
    }

    /**
     * Each call builds a new formatter with an English locale and parses the text as GMT. Text
     * whose beginning does not fit the year-month-day, T, hours-minutes-seconds-millis pattern
     * gives null instead of an exception.
     */
    public Date getStartDate() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            return format.parse(startDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Same parsing rules as getStartDate, applied to the end string.
     */
    public Date getEndDate() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            return format.parse(endDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Validity check of the config data. We consider it invalid if we don't have valid event specified
     * @return whether the config is considered valid or not
     */
    public boolean isValid() {
        // Both strings are parsed again on every call. An id of zero or below, or either date
        // failing to parse, makes the event invalid.
        return eventId > 0 && getStartDate() != null && getEndDate() != null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableInt(out, eventId);
        Serialization.writeNullableString(out, startDate);
        Serialization.writeNullableString(out, endDate);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        eventId =  Serialization.readNullableInt(in);
        startDate =  Serialization.readNullableString(in);
        endDate =  Serialization.readNullableString(in);
    }
}
