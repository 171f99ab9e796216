/*
 * Pages through all content by turning the pager's offset and limit into an AllContentRequest page
 * number, then unwrapping each response into its content list.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.requests.content.AllContentRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class AllContentRequestCreator
    implements PagingTaskCreator<Content, AllContentRequest.Response> {

  @Override
  public Task<AllContentRequest.Response> createTask(int offset, int limit) {
    // The page is offset / limit with integer division; for example, offset 40 and limit 20 give
    // page 2.
    return new AllContentRequest(offset / limit, limit);
  }

  @Override
  public List<Content> parseResponse(AllContentRequest.Response response) {
    return response.getContent() != null ? response.getContent() : new ArrayList<>();
  }
}
