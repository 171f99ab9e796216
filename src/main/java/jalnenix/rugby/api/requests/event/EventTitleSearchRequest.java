/*
 * Searches a site search service for events that match a title and turns the hits into event ids.
 * Every request targets the fixed URL with the title as terms, type event and eventGroup 2. The
 * reply nests Hits, which holds a list of Hit entries. Each Hit carries Fields with an id array,
 * and Response.getEventIds walks that chain.
 */
package jalnenix.rugby.api.requests.event;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.requests.RugbyGetRequest;

public class EventTitleSearchRequest extends RugbyGetRequest<EventTitleSearchRequest.Response> {

    private static final String URL = "http://cmsapi.example/search/site/";

    private String title;

    public EventTitleSearchRequest(String title) {
        super(Response.class);
        this.title = title;
    }

    @Override
    protected String getUrl() {
        return URL;
    }

    @Override
    protected void setupUrlParameters(GenericUrl url) {
        super.setupUrlParameters(url);

        url.set("terms", title);
        url.set("type","event");
        url.set("eventGroup", "2");
    }

    /**
     * getId returns only the first element of object_id and throws if the array is absent or
     * empty.
     */
    public static class Fields implements Serializable {
        @Key
        private int[] object_id;

        public int getId() {
            return object_id[0];
        }
    }

    public static class Status implements Serializable {
        @Key
        private long timems;

        @Key
        private String rid;
    }

    public static class Hit implements Serializable {
        @Key
        private String id;

        @Key
        private Fields fields;

        public String getId() {
            return id;
        }

        public Fields getFields() {
            return fields;
        }
    }

    public static class Hits implements Serializable {
        @Key
        private int found;

        @Key
        private int start;

        @Key
        private ArrayList<Hit> hit;

        public int getFound() {
            return found;
        }

        public int getStart() {
            return start;
        }

        public ArrayList<Hit> getHit() {
            return hit;
        }
    }

    public static class Response implements Serializable {

        @Key
        private Hits hits;

        @Key
        private Status status;

        public Status getStatus() {
            return status;
        }

        public Hits getHits() {
            return hits;
        }

        /**
         * Keeps the hit order and returns an empty list when the hit list is empty. It throws a
         * NullPointerException if hits, its hit list or a hit's fields are missing.
         */
        public List<Integer> getEventIds() {
            ArrayList<Integer> list = new ArrayList<>();
            for (Hit hit: getHits().getHit()) {
                list.add(hit.fields.getId());
            }
            return list;
        }
    }
}
