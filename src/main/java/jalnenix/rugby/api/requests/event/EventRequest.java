/*
 * Fetches one event by id. The constructor puts the id on a builder for the event API, getUrl
 * builds the URL from that builder on each call, and the reply is read into Response.
 */
package jalnenix.rugby.api.requests.event;

import com.google.api.client.util.Key;

import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.api.pulse.Api;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.RugbyGetRequest;

public class EventRequest extends RugbyGetRequest<EventRequest.Response> {

    private final PulseRequest.Builder requestBuilder = new PulseRequest.Builder(Api.EVENT);

    public EventRequest(int eventId) {
        super(Response.class);
        requestBuilder.id(eventId);
    }

    @Override
    protected String getUrl() {
        return requestBuilder.build().getUrl();
    }

    public static class Response {
        @Key
        private Event eventResponse;

        public Event getEventResponse() {
            return eventResponse;
        }
    }
}
