/*
 * Pages through all content for one match, fixed at construction. Each offset/limit window becomes
 * a MatchAllContentRequest for that match, and a response with no content list yields an empty
 * list.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.requests.content.MatchAllContentRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class AllMatchContentRequestCreator
    implements PagingTaskCreator<Content, MatchAllContentRequest.Response> {

  private int matchId;

  public AllMatchContentRequestCreator(int matchId) {
    this.matchId = matchId;
  }

  @Override
  public Task<MatchAllContentRequest.Response> createTask(int offset, int limit) {
    // Offset 30 with limit 20 gives page 1, so an offset not on a page boundary is rounded down.
    return new MatchAllContentRequest(matchId, offset / limit, limit);
  }

  @Override
  public List<Content> parseResponse(MatchAllContentRequest.Response response) {
    return response.getContent() != null ? response.getContent() : new ArrayList<>();
  }
}
