/*
 * Pages through the latest content for one team. Every window the pager asks for becomes a
 * TeamLatestContentRequest carrying that team's id, and parsed responses fall back to an empty
 * list when content is missing.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.requests.content.TeamLatestContentRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class TeamLatestContentRequestCreator
    implements PagingTaskCreator<Content, TeamLatestContentRequest.Response> {

  private final int teamId;

  public TeamLatestContentRequestCreator(int teamId) {
    this.teamId = teamId;
  }

  @Override
  public Task<TeamLatestContentRequest.Response> createTask(int offset, int limit) {
    // The argument order here is page, size, then team id.
    return new TeamLatestContentRequest(offset / limit, limit, teamId);
  }

  @Override
  public List<Content> parseResponse(TeamLatestContentRequest.Response response) {
    return response.getContent() != null ? response.getContent() : new ArrayList<>();
  }
}
