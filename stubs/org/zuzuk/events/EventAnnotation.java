// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One broadcast action; isLocal: through LocalBroadcastManager; isOnlyWhileResumed: received from
 * onResume to onPause instead of from onCreate to onDestroy.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventAnnotation
{
  String value();

  boolean isLocal();

  boolean isOnlyWhileResumed();
}
