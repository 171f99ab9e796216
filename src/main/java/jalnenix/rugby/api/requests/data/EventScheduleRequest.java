/*
 * Fetches the match schedule for one event from the data API, unless a fake-fixtures debug setting
 * swaps in a fixed JSON file. The response is read into the event and its list of matches.
 */
package jalnenix.rugby.api.requests.data;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.data.Event;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.EventDataModel;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public class EventScheduleRequest extends BaseDataRequest<EventScheduleRequest.Response> {
  private final int eventId;

  public EventScheduleRequest(int eventId) {
    super(Response.class);
    this.eventId = eventId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.EVENT);
    builder.id(eventId);
    builder.eventDataModel(EventDataModel.SCHEDULE);
  }

  @Override
  protected String getUrl() {
    // The debug setting is read on each call, so toggling it affects the next URL built.
    return DebugInfo.isFakeFixturesEnabled(App.getInstance()) ?
       "https://www.dropbox.com/s/i2ppawmgav3skbp/schedule_v2.json?dl=1" :
       super.getUrl();
  }

  @Override
  public long getCacheExpiryDuration() {
    // Replaces the inherited expiry with -1 for every schedule request, whatever the debug
    // settings are.
    return -1;
  }

  public static class Response {
    @Key
    private Event event; // TODO: ignore it?
    
    @Key
    private List<Match> matches;

    public List<Match> getMatches() {
      return matches;
    }
  }
}
