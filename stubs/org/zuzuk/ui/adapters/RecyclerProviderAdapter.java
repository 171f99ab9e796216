// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.adapters;

import android.support.v7.widget.RecyclerView;

import org.zuzuk.providers.base.DataSetChangedListener;
import org.zuzuk.providers.base.ItemsProvider;

/**
 * A BaseRecyclerAdapter showing the items of a provider and refreshed when they change.
 */
public abstract class RecyclerProviderAdapter<TItem, TProvider extends ItemsProvider<TItem>, TViewHolder extends RecyclerView.ViewHolder>
    extends BaseRecyclerAdapter<TItem, TViewHolder> implements DataSetChangedListener
{
  private TProvider provider;

  public TProvider getProvider()
  {
    return provider;
  }

  public void setProvider(TProvider provider)
  {
    if (this.provider != null) {
      this.provider.removeOnDataSetChangedListener(this);
    }
    this.provider = provider;
    if (provider != null) {
      provider.addOnDataSetChangedListener(this);
    }
    notifyDataSetChanged();
  }

  @Override
  public TItem getItem(int position)
  {
    return provider.getItem(position);
  }

  @Override
  public int getItemCount()
  {
    return provider != null ? provider.getTotalCount() : 0;
  }

  @Override
  public void onDataSetChanged()
  {
    notifyDataSetChanged();
  }

  /**
   * Stops listening to the provider.
   */
  public void dispose()
  {
    if (provider != null) {
      provider.removeOnDataSetChangedListener(this);
    }
  }
}
