// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.adapters;

import org.zuzuk.providers.base.DataSetChangedListener;
import org.zuzuk.providers.base.ItemsProvider;

/**
 * A BaseAdapter showing the items of a provider and refreshed when they change.
 */
public abstract class ProviderAdapter<TItem, TProvider extends ItemsProvider<TItem>> extends BaseAdapter<TItem>
    implements DataSetChangedListener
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
  public TItem get(int position)
  {
    return provider.getItem(position);
  }

  @Override
  public int getCount()
  {
    return provider != null ? provider.getTotalCount() : 0;
  }

  @Override
  public void onDataSetChanged()
  {
    notifyDataSetChanged();
  }
}
