// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.tasks;

/**
 * Callbacks of a group of requests run together.
 */
public interface AggregationTask
{
  void onLoadingStarted(boolean isInBackground);

  void onLoaded();

  void onFailed(Exception exception);
}
