/*
 * Fetches one match by id from the data API. Two debug settings can redirect the request to a
 * fixed test file or to a configured external URL.
 */
package jalnenix.rugby.api.requests.data;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public class MatchRequest extends BaseDataRequest<Match> {
  private final int matchId;

  public MatchRequest(int matchId) {
    super(Match.class);
    this.matchId = matchId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.MATCH);
    builder.id(matchId);
  }

  @Override
  protected String getUrl() {
    // Fake live match takes priority over fake external match, and the builder-made URL is used
    // only when both are off.
    return DebugInfo.isFakeLiveMatchEnabled(App.getInstance()) ?
       "https://www.dropbox.com/s/qnke64yt65rys39/TestLiveData.json?dl=1" :
       (DebugInfo.isFakeExternalMatchEnabled(App.getInstance()) ?
          DebugInfo.getFakeExternalMatchUrl(App.getInstance()) :
          super.getUrl());
  }
}
