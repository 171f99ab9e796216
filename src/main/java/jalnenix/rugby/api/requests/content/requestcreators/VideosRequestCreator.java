/*
 * Pages through videos. createTask turns an offset/limit window into a VideosRequest for page
 * offset / limit, and parseResponse returns the Video list or an empty one.
 * FilteredVideoRequestCreator reuses parseResponse and replaces createTask.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.VideosRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class VideosRequestCreator implements PagingTaskCreator<Video, VideosRequest.Response> {
  @Override
  public Task<VideosRequest.Response> createTask(int offset, int limit) {
    return new VideosRequest(offset / limit, limit);
  }

  @Override
  public List<Video> parseResponse(VideosRequest.Response response) {
    return response.getContent() != null ? response.getContent() : new ArrayList<>();
  }
}
