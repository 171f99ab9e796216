package jalnenix.rugby.api.requests.content;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.content.base.BaseContentQueryRequest;

public class NewsRequest extends BaseContentQueryRequest<NewsRequest.Response> {

  public NewsRequest(int page, int pageSize) {
    super(Response.class, page, pageSize);
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.contentType(ContentType.NEWS);
  }

  public static class Response extends BaseContentQueryRequest.BaseContentResponse {
    @Key private List<Article> content;

    public List<Article> getContent() {
      return content;
    }
  }
}
