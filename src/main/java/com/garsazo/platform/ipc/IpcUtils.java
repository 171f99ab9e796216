package com.garsazo.platform.ipc;

import com.garsazo.zda.client.api.ZDAEventListener;

/**
 * Helpers for listeners that arrive through the service binder.
 */
public class IpcUtils
{
  /** Same listener, or wrappers of the same callback (each call makes a new wrapper). */
  public static boolean isSameListener(ZDAEventListener a, ZDAEventListener b)
  {
    if (a == b) {
      return true;
    }
    return a instanceof IpcCallbackWrapper && b instanceof IpcCallbackWrapper
        && ((IpcCallbackWrapper) a).callback == ((IpcCallbackWrapper) b).callback;
  }
}
