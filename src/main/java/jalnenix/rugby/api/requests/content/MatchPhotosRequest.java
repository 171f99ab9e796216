package jalnenix.rugby.api.requests.content;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.pulse.ContentReference;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.content.base.BaseContentQueryRequest;

/**
 * Photos that reference one match.
 */
public class MatchPhotosRequest extends BaseContentQueryRequest<MatchPhotosRequest.Response> {
  private final int matchId;

  public MatchPhotosRequest(int matchId, int page, int pageSize) {
    super(Response.class, page, pageSize);
    this.matchId = matchId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.contentType(ContentType.PHOTO);
    builder.addContentReferenceEntry(ContentReference.MATCH, Integer.toString(matchId));
  }

  public static class Response extends BaseContentQueryRequest.BaseContentResponse {
    @Key private List<Photo> content;

    public List<Photo> getContent() {
      return content;
    }
  }
}
