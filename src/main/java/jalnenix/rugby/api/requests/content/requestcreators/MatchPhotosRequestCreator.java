/*
 * Pages through the photos of one match. The match id given at construction goes into every
 * MatchPhotosRequest, along with a page number derived from offset and limit. Responses are
 * unwrapped into Photo lists, which are empty when content is absent.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.requests.content.MatchPhotosRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class MatchPhotosRequestCreator
    implements PagingTaskCreator<Photo, MatchPhotosRequest.Response> {

  private final int matchId;

  public MatchPhotosRequestCreator(int matchId) {
    this.matchId = matchId;
  }

  @Override
  public Task<MatchPhotosRequest.Response> createTask(int offset, int limit) {
    return new MatchPhotosRequest(matchId, offset / limit, limit);
  }

  @Override
  public List<Photo> parseResponse(MatchPhotosRequest.Response response) {
    return response.getContent() != null ? response.getContent() : new ArrayList<>();
  }
}
