// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui;

import android.view.View;
import android.view.ViewGroup;

public class UIUtils
{
  /**
   * Disables the view and all its descendants and makes them not clickable.
   */
  public static void disableView(View view)
  {
    view.setEnabled(false);
    view.setClickable(false);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        disableView(group.getChildAt(i));
      }
    }
  }
}
