/*
 * Fetches all-time statistics for one team through the data API's team stats endpoint, and reads
 * back the team and its stats.
 */
package jalnenix.rugby.api.requests.data;

import com.google.api.client.util.Key;

import jalnenix.rugby.api.model.data.Team;
import jalnenix.rugby.api.model.data.TeamStats;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.pulse.StatsEndpoint;
import jalnenix.rugby.api.pulse.StatsScope;

public class TeamStatsRequest extends BaseDataRequest<TeamStatsRequest.Response> {

  private final int teamId;

  public TeamStatsRequest(int teamId) {
    super(Response.class);
    this.teamId = teamId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.STATS);
    builder.statsEndpoint(StatsEndpoint.TEAM);
    builder.id(teamId);
    builder.statsScope(StatsScope.ALL_TIME);
  }

  public static class Response {

    /**
     * These fields are package-private, but the Key annotation still fills each one from the JSON
     * key of the same name.
     */
    @Key TeamStats stats;
    @Key Team team;

    public Team getTeam() {
      return team;
    }

    public TeamStats getStats() {
      return stats;
    }
  }
}
