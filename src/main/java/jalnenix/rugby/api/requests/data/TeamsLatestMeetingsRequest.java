/*
 * Requests completed men's rugby union matches between two given teams from the match data
 * endpoint, newest first, one page at a time. The constructor only stores the team ids and paging
 * values. configureRequest then copies them onto the builder it is handed, and the reply is read
 * into Response, which holds the match list and the paging info.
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

public class TeamsLatestMeetingsRequest extends BaseDataRequest<TeamsLatestMeetingsRequest.Response> {

    private final int homeTeamId;
    private final int awayTeamId;
    private final int page;
    private final int pageSize;

    public TeamsLatestMeetingsRequest(int homeTeamId, int awayTeamId, int page, int pageSize) {
        super(Response.class);
        this.homeTeamId = homeTeamId;
        this.awayTeamId = awayTeamId;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected void configureRequest(PulseRequest.Builder requestBuilder) {
        requestBuilder.dataEndpoint(DataEndpoint.MATCH);
        requestBuilder.page(page);
        requestBuilder.pageSize(pageSize);
        // Both ids go through the same addTeam call, so the home/away naming does not change the
        // query. The versus flag is set alongside them.
        requestBuilder.addTeam(homeTeamId);
        requestBuilder.addTeam(awayTeamId);
        requestBuilder.sport(Sport.MENS_RUGBY_UNION);
        requestBuilder.addMatchState(MatchState.COMPLETED);
        requestBuilder.sortDirection(SortDirection.DESC);
        requestBuilder.versus(true);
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
