/*
 * Groups the event description, the two event refresh times and the config update interval;
 * Config.Checker reaches this object through getEventInfo to decide whether a config is usable.
 * The two nested objects and the long are written and read in the same order. The long goes
 * through the long-specific helper rather than writeNullableObject.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class SystemInfo implements Serializable {
    @Key("EventInfo")
    private EventConfigInfo eventInfo;

    @Key("EventUpdateInfo")
    private EventUpdateInfo eventUpdateInfo;

    /**
     * A primitive long, so an absent JSON value leaves it at zero.
     */
    @Key("ConfigUpdateInterval")
    private long updateInterval;

    public EventConfigInfo getEventInfo() {
        return eventInfo;
    }

    public EventUpdateInfo getEventUpdateInfo() {
        return eventUpdateInfo;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, eventInfo);
        Serialization.writeNullableObject(out, eventUpdateInfo);
        Serialization.writeNullableLong(out, updateInterval);

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        eventInfo =  Serialization.readNullableObject(in);
        eventUpdateInfo =  Serialization.readNullableObject(in);
        updateInterval =  Serialization.readNullableLong(in);
    }
}
