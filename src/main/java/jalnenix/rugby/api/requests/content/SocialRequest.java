package jalnenix.rugby.api.requests.content;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.content.StacklaSocial;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.content.base.BaseContentQueryRequest;

/**
 * Social posts collected under one filter, asked for by the filter as a tag name.
 */
public class SocialRequest extends BaseContentQueryRequest<SocialRequest.Response> {
  private final String filter;

  public SocialRequest(String filter, int page, int pageSize) {
    super(Response.class, page, pageSize);
    this.filter = filter;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.addTagName(filter);
  }

  public static class Response extends BaseContentQueryRequest.BaseContentResponse {
    @Key private List<StacklaSocial> content;

    public List<StacklaSocial> getContent() {
      return content;
    }
  }
}
