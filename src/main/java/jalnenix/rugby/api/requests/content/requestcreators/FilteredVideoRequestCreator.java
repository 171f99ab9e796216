/*
 * Video pager that sends a fixed filter with every page request. Only task creation changes, so
 * parsing into a Video list comes from VideosRequestCreator.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import jalnenix.rugby.api.requests.content.FilteredVideoRequest;
import jalnenix.rugby.api.requests.content.VideosRequest;

import org.zuzuk.tasks.base.Task;

public class FilteredVideoRequestCreator extends VideosRequestCreator {

  private final FilteredVideoRequest.VideoFilter videoFilter;

  public FilteredVideoRequestCreator(FilteredVideoRequest.VideoFilter videoFilter) {
    this.videoFilter = videoFilter;
  }

  @Override
  public Task<VideosRequest.Response> createTask(int offset, int limit) {
    // The page index is offset / limit, the same as in the parent.
    return new FilteredVideoRequest(offset / limit, limit, videoFilter);
  }
}
