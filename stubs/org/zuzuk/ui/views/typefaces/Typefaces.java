// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.views.typefaces;

import android.content.Context;
import android.graphics.Typeface;

import org.zuzuk.utils.Lc;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts by name, read once from the assets file fonts/<name>.ttf.
 */
public class Typefaces
{
  private static final Map<String, Typeface> cache = new HashMap<>();

  public static Typeface getByName(Context context, String name)
  {
    synchronized (cache) {
      Typeface typeface = cache.get(name);
      if (typeface == null) {
        try {
          typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
        }
        catch (RuntimeException e) {
          Lc.e("Font " + name + " not found in assets: " + e);
          typeface = Typeface.DEFAULT;
        }
        cache.put(name, typeface);
      }
      return typeface;
    }
  }
}
