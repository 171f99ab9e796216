// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.providers.base;

import java.util.List;

public interface OnPageLoadedListener<T>
{
  void onPageLoaded(int pageIndex, List<T> items);
}
