// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.providers.base;

import org.zuzuk.tasks.base.Task;

import java.io.Serializable;
import java.util.List;

/**
 * Makes the request of one page (offset = page index * limit) and reads its items.
 */
public interface PagingTaskCreator<TItem, TResponse> extends Serializable
{
  Task<TResponse> createTask(int offset, int limit);

  List<TItem> parseResponse(TResponse response);
}
