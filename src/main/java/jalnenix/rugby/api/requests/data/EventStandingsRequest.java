/*
 * Fetches the standings tables for an event from the data API. When the fake-pools debug setting
 * is on, the event id is replaced by OLD_CHAMPIONSHIP_ID and the cache expiry becomes -1. The
 * response is read into the event and its tables.
 */
package jalnenix.rugby.api.requests.data;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.data.Event;
import jalnenix.rugby.api.model.data.EventTable;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.EventDataModel;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public class EventStandingsRequest extends BaseDataRequest<EventStandingsRequest.Response> {
  private final int eventId;

  public static final int OLD_CHAMPIONSHIP_ID = 3;

  public EventStandingsRequest(int eventId) {
    super(Response.class);
    // The setting is read here once, at construction, while getCacheExpiryDuration reads it on
    // every call. For example, with fake pools on, new EventStandingsRequest(7) queries event 3.
    this.eventId = DebugInfo.isFakePoolsEnabled(App.getInstance()) ? OLD_CHAMPIONSHIP_ID : eventId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.EVENT);
    builder.id(eventId);
    builder.eventDataModel(EventDataModel.STANDINGS);
  }

  /**
   * Uses the default expiry unless fake pools are enabled
   */
  @Override
  public long getCacheExpiryDuration() {
    return DebugInfo.isFakePoolsEnabled(App.getInstance()) ?
       -1 :
       super.getCacheExpiryDuration();
  }

  public static class Response {
    @Key
    private Event event; // TODO: ignore it?

    @Key
    private List<EventTable> tables;

    public List<EventTable> getTables() {
      return tables;
    }
  }
}
