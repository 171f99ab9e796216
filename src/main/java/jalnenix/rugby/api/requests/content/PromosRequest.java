package jalnenix.rugby.api.requests.content;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.content.Promo;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.content.base.BaseContentQueryRequest;

/**
 * Promos carrying one tag (a screen's promo slot, see ScreenPromoTag).
 */
public class PromosRequest extends BaseContentQueryRequest<PromosRequest.Response> {
  private final String tagName;

  public PromosRequest(String tagName, int page, int pageSize) {
    super(Response.class, page, pageSize);
    this.tagName = tagName;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.contentType(ContentType.PROMO);
    builder.addTagName(tagName);
  }

  public static class Response extends BaseContentQueryRequest.BaseContentResponse {
    @Key private List<Promo> content;

    public List<Promo> getContent() {
      return content;
    }
  }
}
