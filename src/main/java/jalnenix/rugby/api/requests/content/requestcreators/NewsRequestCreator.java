/*
 * Pages through news articles. Each offset/limit window from the pager becomes a NewsRequest for
 * page offset / limit, and each response is unwrapped into its Article list.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.requests.content.NewsRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class NewsRequestCreator implements PagingTaskCreator<Article, NewsRequest.Response> {

  @Override
  public Task<NewsRequest.Response> createTask(int offset, int limit) {
    // A limit of zero would make this integer division throw ArithmeticException.
    return new NewsRequest(offset / limit, limit);
  }

  @Override
  public List<Article> parseResponse(NewsRequest.Response response) {
    return response.getContent() != null
        ? response.getContent()
        : new ArrayList<>();
  }
}
