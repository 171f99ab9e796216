package com.garsazo.platform.util;

import java.io.InputStream;

/**
 * Resources packaged with the app (its assets).
 */
public class ResourceUtils
{
  /** The asset of that name, or null if there is none. */
  public static InputStream openResource(String name)
  {
    try {
      return AppContext.getContext().getAssets().open(name);
    } catch (Exception e) {
      return null;
    }
  }
}
