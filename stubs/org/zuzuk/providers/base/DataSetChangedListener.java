// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.providers.base;

public interface DataSetChangedListener
{
  void onDataSetChanged();
}
