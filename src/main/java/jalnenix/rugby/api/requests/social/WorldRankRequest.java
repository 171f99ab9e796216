/*
 * Requests men's rugby union world rankings by setting the rankings data endpoint and the sport on
 * a PulseRequest builder, with the reply mapped to WorldRankings through the class given to the
 * superclass.
 */
package jalnenix.rugby.api.requests.social;

import android.content.Context;

import jalnenix.rugby.api.model.social.WorldRankings;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.pulse.Sport;
import jalnenix.rugby.api.requests.data.BaseDataRequest;

public class WorldRankRequest extends BaseDataRequest<WorldRankings>
{
  public WorldRankRequest(Context context)
  {
    super(WorldRankings.class);
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder)
  {
    builder.dataEndpoint(DataEndpoint.RANKINGS);
    builder.sport(Sport.MENS_RUGBY_UNION);
  }
}
