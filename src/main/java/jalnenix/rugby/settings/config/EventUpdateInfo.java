/*
 * Holds two long refresh times, regular and fast, read from JSON. It has no writeObject or
 * readObject, so it relies on default Java serialization.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class EventUpdateInfo implements Serializable {
    @Key("eventUpdateTimeRegular")
    private long eventUpdateTimeRegular;

    @Key("eventUpdateTimeFast")
    private long eventUpdateTimeFast;

    public long getRegular() {
        return eventUpdateTimeRegular;
    }

    public long getFast() {
        return eventUpdateTimeFast;
    }
}
