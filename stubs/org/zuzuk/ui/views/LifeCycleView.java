// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.ui.views;

public interface LifeCycleView
{
  void onResume();

  void onPause();
}
