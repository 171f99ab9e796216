/*
 * Fetches the squads for one event from the data API by setting the event endpoint, the event id
 * and the squads data model on the shared builder. The response reads the event and its squad
 * list, with no debug overrides or custom expiry.
 */
package jalnenix.rugby.api.requests.data;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.data.Event;
import jalnenix.rugby.api.model.data.squad.Squad;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.EventDataModel;
import jalnenix.rugby.api.pulse.PulseRequest;

public class SquadRequest extends BaseDataRequest<SquadRequest.Response> {
  private final int eventId;

  public SquadRequest(int eventId) {
    super(Response.class);
    this.eventId = eventId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.EVENT);
    builder.id(eventId);
    builder.eventDataModel(EventDataModel.SQUADS);
  }

  public static class Response {
    @Key
    private Event event; // TODO: ignore it?

    @Key
    private List<Squad> squads;

    public List<Squad> getSquads() {
      return squads;
    }
  }
}
