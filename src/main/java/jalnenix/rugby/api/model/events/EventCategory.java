package jalnenix.rugby.api.model.events;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * One category of an event. Ids: 38 public, 39 non-public, 40 coin toss. toString() gives the id,
 * the form joined into the search's "categories" parameter.
 */
public class EventCategory implements Serializable {
    @Key private int id;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
