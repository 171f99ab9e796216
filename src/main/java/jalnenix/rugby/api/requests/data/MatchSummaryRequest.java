/*
 * Fetches the summary of one match from the data API, or from a fixed summary address when the
 * fake match summary debug setting is on.
 */
package jalnenix.rugby.api.requests.data;

import jalnenix.rugby.api.model.data.MatchSummary;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.MatchDataModel;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public class MatchSummaryRequest extends BaseDataRequest<MatchSummary> {

  private final int matchId;

  public MatchSummaryRequest(int matchId) {
    super(MatchSummary.class);
    this.matchId = matchId;
  }

  @Override
  protected String getUrl() {
    // With the setting on, matchId is ignored, and configureRequest does not run because
    // super.getUrl is skipped.
    return DebugInfo.isFakeMatchSummaryEnabled(App.getInstance()) ?
       "http://cmsapi.pulselive.com/rugby/match/21969/summary" :
       super.getUrl();
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.MATCH);
    builder.id(matchId);
    builder.matchDataModel(MatchDataModel.SUMMARY);
  }
}
