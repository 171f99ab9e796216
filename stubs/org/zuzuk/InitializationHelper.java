// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class InitializationHelper
{
  /**
   * A fresh builder of the default image options: memory and disk cache on.
   */
  public static DisplayImageOptions.Builder createDefaultDisplayImageOptions()
  {
    return new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true);
  }
}
