// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.views;

import android.view.View;

/**
 * Tells a view when it counts as resumed: attached to a window that is visible. The owning view
 * forwards its attach, detach and window visibility callbacks here.
 */
public class ViewLifeCycleHelper<T extends View & LifeCycleView>
{
  private final T view;
  private boolean isAttached;
  private int windowVisibility = View.GONE;
  private boolean isResumed;

  public ViewLifeCycleHelper(T view)
  {
    this.view = view;
  }

  public boolean isResumed()
  {
    return isResumed;
  }

  public void onAttachedToWindow()
  {
    isAttached = true;
    windowVisibility = view.getWindowVisibility();
    update();
  }

  public void onWindowVisibilityChanged(int visibility)
  {
    windowVisibility = visibility;
    update();
  }

  public void onDetachedFromWindow()
  {
    isAttached = false;
    update();
  }

  private void update()
  {
    boolean shouldBeResumed = isAttached && windowVisibility == View.VISIBLE;
    if (shouldBeResumed == isResumed) {
      return;
    }
    isResumed = shouldBeResumed;
    if (isResumed) {
      view.onResume();
    }
    else {
      view.onPause();
    }
  }
}
