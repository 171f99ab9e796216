/*
 * Pages through photo galleries as Playlist items. Each offset/limit window becomes a
 * PhotoGalleryRequest, and a missing content list in the response becomes an empty list, so the
 * pager gets an empty list rather than null.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.Playlist;
import jalnenix.rugby.api.requests.content.PhotoGalleryRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class GalleryRequestCreator
    implements PagingTaskCreator<Playlist, PhotoGalleryRequest.Response> {

  @Override
  public Task<PhotoGalleryRequest.Response> createTask(int offset, int limit) {
    // Offset 0 maps to page 0, so pages count from zero.
    return new PhotoGalleryRequest(offset / limit, limit);
  }

  @Override
  public List<Playlist> parseResponse(PhotoGalleryRequest.Response response) {
    return response.getContent() != null ? response.getContent() : new ArrayList<>();
  }
}
