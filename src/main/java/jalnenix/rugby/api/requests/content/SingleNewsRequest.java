package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.requests.content.base.BaseContentRequest;

public class SingleNewsRequest extends BaseContentRequest<Article> {

  public SingleNewsRequest(int id) {
    super(Article.class, id);
  }

  @Override
  protected ContentType getContentType() {
    return ContentType.NEWS;
  }
}
