/*
 * Declares a single teardown call, destroy(), for implementing objects.
 */
package com.calbeto.adk.lifecycle;

public interface Lifecycle {
    void destroy();
}
