// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter that makes a row view once (newView) and fills it for each item (bindView).
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter
{
  public abstract T get(int position);

  protected abstract View newView(int position, LayoutInflater inflater, ViewGroup parent);

  protected abstract void bindView(View view, T item, int position);

  @Override
  public T getItem(int position)
  {
    return get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView != null ? convertView : newView(position, LayoutInflater.from(parent.getContext()), parent);
    bindView(view, get(position), position);
    return view;
  }

  protected View findViewById(View parent, int id)
  {
    return parent.findViewById(id);
  }
}
