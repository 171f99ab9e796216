// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The broadcasts a BaseFragment receives through its onEvent method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BroadcastEvents
{
  EventAnnotation[] value();
}
