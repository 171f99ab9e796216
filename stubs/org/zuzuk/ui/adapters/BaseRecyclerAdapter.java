// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView adapter whose rows report clicks with their item and position.
 */
public abstract class BaseRecyclerAdapter<TItem, TViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<TViewHolder>
{
  private OnItemClickListener<TItem> onItemClickListener;

  public abstract TItem getItem(int position);

  public void setOnItemClickListener(OnItemClickListener<TItem> onItemClickListener)
  {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * The item is read and the listener looked up only when the row is clicked.
   */
  @Override
  public void onBindViewHolder(TViewHolder holder, final int position)
  {
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        OnItemClickListener<TItem> listener = onItemClickListener;
        if (listener != null) {
          listener.onClick(getItem(position), position);
        }
      }
    });
  }

  protected View findViewById(View parent, int id)
  {
    return parent.findViewById(id);
  }

  public interface OnItemClickListener<TItem>
  {
    void onClick(TItem item, int position);
  }
}
