package jalnenix.rugby.api.requests.content;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.content.base.BaseContentQueryRequest;

public class VideosRequest extends BaseContentQueryRequest<VideosRequest.Response> {

  public VideosRequest(int page, int pageSize) {
    super(Response.class, page, pageSize);
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.contentType(ContentType.VIDEO);
  }

  public static class Response extends BaseContentQueryRequest.BaseContentResponse {
    @Key private List<Video> content;

    public List<Video> getContent() {
      return content;
    }
  }
}
