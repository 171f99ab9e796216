// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.providers.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Items by position, with listeners told when they change. Providers travel in Bundles, so the
 * listeners are not serialized.
 */
public abstract class ItemsProvider<T> implements Serializable
{
  private transient List<DataSetChangedListener> listeners;

  public abstract T getItem(int position);

  public abstract int getTotalCount();

  public abstract boolean isInitialized();

  public void addOnDataSetChangedListener(DataSetChangedListener listener)
  {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeOnDataSetChangedListener(DataSetChangedListener listener)
  {
    if (listeners != null) {
      listeners.remove(listener);
    }
  }

  public void onDataSetChanged()
  {
    if (listeners == null) {
      return;
    }
    for (DataSetChangedListener listener : new ArrayList<>(listeners)) {
      listener.onDataSetChanged();
    }
  }
}
