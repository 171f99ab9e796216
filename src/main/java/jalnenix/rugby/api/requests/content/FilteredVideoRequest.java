package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.pulse.PulseRequest;

/**
 * Videos narrowed to one kind by its tag; ALL adds no tag.
 */
public class FilteredVideoRequest extends VideosRequest {
  private final VideoFilter videoFilter;

  public FilteredVideoRequest(int page, int pageSize, VideoFilter videoFilter) {
    super(page, pageSize);
    this.videoFilter = videoFilter;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    super.configureRequest(builder);
    if (videoFilter.getTagName() != null) {
      builder.addTagName(videoFilter.getTagName());
    }
  }

  public enum VideoFilter {
    ALL(null),
    HIGHLIGHT("Highlights"),
    DAILY("Daily"),
    OTHER("Other");

    private final String tagName;

    VideoFilter(String tagName) {
      this.tagName = tagName;
    }

    public String getTagName() {
      return tagName;
    }
  }
}
