/*
 * Fetches one page of completed men's rugby union matches for a team from the data API, in
 * descending sort order. The constructor stores team, page and page size, and configureRequest
 * applies them together with the fixed sport, state and sort filters. The response maps the JSON
 * content array to matches and keeps the page info.
 */
package jalnenix.rugby.api.requests.data;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.MatchState;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.pulse.SortDirection;
import jalnenix.rugby.api.pulse.Sport;
import jalnenix.rugby.api.requests.PageInfo;

public class TeamLatestMatchesRequest
    extends BaseDataRequest<TeamLatestMatchesRequest.Response> {
  private final int teamId;
  private final int page;
  private final int pageSize;

  public TeamLatestMatchesRequest(int homeTeamId, int page, int pageSize) {
    super(Response.class);
    // The homeTeamId argument becomes the team filter passed to addTeam.
    this.teamId = homeTeamId;
    this.page = page;
    this.pageSize = pageSize;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.MATCH);
    builder.page(page);
    builder.pageSize(pageSize);
    builder.addTeam(teamId);
    builder.sport(Sport.MENS_RUGBY_UNION);
    builder.addMatchState(MatchState.COMPLETED);
    builder.sortDirection(SortDirection.DESC);
  }

  public static class Response {

    @Key("content")
    private List<Match> matches;

    @Key
    private PageInfo pageInfo;

    public List<Match> getMatches() {
      return matches;
    }

    public PageInfo getPageInfo() {
      return pageInfo;
    }
  }
}
