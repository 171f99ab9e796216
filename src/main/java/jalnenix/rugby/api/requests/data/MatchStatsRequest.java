/*
 * Fetches per-team statistics for one match from the data API, or from a fixed test file when the
 * fake live stats debug setting is on, and logs the chosen URL. The response holds the match and a
 * list of team stats containers, read by position as home then away.
 */
package jalnenix.rugby.api.requests.data;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.TeamStats;
import jalnenix.rugby.api.model.data.TeamStatsContainer;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.MatchDataModel;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

import org.zuzuk.utils.Lc;

public class MatchStatsRequest extends BaseDataRequest<MatchStatsRequest.Response> {

  private final int matchId;

  public MatchStatsRequest(int matchId) {
    super(Response.class);
    this.matchId = matchId;
  }

  @Override
  protected String getUrl() {
    String reqUrl;
    if (DebugInfo.isFakeLiveMatchStatsEnabled(App.getInstance())) {
      reqUrl = "https://www.dropbox.com/s/lwomkumasa5v3w2/TestMatchStats.json?dl=1";
    }
    else {
      reqUrl = super.getUrl();
    }
    // The URL is logged for both the fake and the built case.
    Lc.d("MatchStatsRequest url: " + reqUrl);
    return reqUrl;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.MATCH);
    builder.id(matchId);
    builder.matchDataModel(MatchDataModel.STATS);
  }

  public static class Response {

    @Key private Match match;
    @Key
    private List<TeamStatsContainer> teamStats;

    public Match getMatch() {
      return match;
    }

    public List<TeamStatsContainer> getTeamStats() {
      return teamStats;
    }

    /**
     * Takes entry 0 as home; a null list throws NullPointerException and an empty one throws
     * IndexOutOfBoundsException.
     */
    public TeamStats getHomeTeamStats() {
      return teamStats.get(0).getStats();
    }

    /**
     * Takes entry 1 as away, so the list needs at least two entries.
     */
    public TeamStats getAwayTeamStats() {
      return teamStats.get(1).getStats();
    }
  }
}
