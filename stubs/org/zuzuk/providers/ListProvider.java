// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.providers;

import org.zuzuk.providers.base.ItemsProvider;

import java.util.List;

/**
 * Items of a list given whole; null until set. getItems() is the live list: callers that edit it
 * call onDataSetChanged() themselves.
 */
public class ListProvider<T> extends ItemsProvider<T>
{
  private List<T> items;

  public List<T> getItems()
  {
    return items;
  }

  public void setItems(List<T> items)
  {
    this.items = items;
    onDataSetChanged();
  }

  @Override
  public T getItem(int position)
  {
    return items.get(position);
  }

  @Override
  public int getTotalCount()
  {
    return items != null ? items.size() : 0;
  }

  @Override
  public boolean isInitialized()
  {
    return items != null;
  }

  public boolean isEmpty()
  {
    return getTotalCount() == 0;
  }
}
