/*
 * Pages through social posts as StacklaSocial items. The filter string given at construction goes
 * to every SocialRequest, along with a page number computed as offset / limit, and a response
 * without content gives an empty list.
 */
package jalnenix.rugby.api.requests.content.requestcreators;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.StacklaSocial;
import jalnenix.rugby.api.requests.content.SocialRequest;

import org.zuzuk.providers.base.PagingTaskCreator;
import org.zuzuk.tasks.base.Task;

public class StacklaRequestCreator
    implements PagingTaskCreator<StacklaSocial, SocialRequest.Response> {

  private String filter;

  public StacklaRequestCreator(String filter) {
    this.filter = filter;

  }

  @Override
  public Task<SocialRequest.Response> createTask(int offset, int limit) {
    return new SocialRequest(filter, offset / limit, limit);
  }

  @Override
  public List<StacklaSocial> parseResponse(SocialRequest.Response response) {
    return response.getContent() != null ? response.getContent() : new ArrayList<>();
  }
}
