package com.garsazo.zda.agent;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.client.api.ZDAEventListener;

/**
 * Reports an error code to a client listener, with the text of ErrorMessages (its {1}, {2}…
 * filled from arguments) or a text of its own.
 */
public class ErrorNotifier
{
  public static void notifyError(ZDAEventListener listener, int code)
  {
    notifyError(listener, code, ErrorMessages.getErrorMessage(code));
  }

  public static void notifyError(ZDAEventListener listener, int code, Object[] args)
  {
    String text = ErrorMessages.getErrorMessage(code);
    for (int i = 0; args != null && i < args.length; i++) {
      text = text.replace("{" + (i + 1) + "}", String.valueOf(args[i]));
    }
    notifyError(listener, code, text);
  }

  public static void notifyError(ZDAEventListener listener, int code, String text)
  {
    DebugLog.warn("Error " + code + " - " + text);
    if (listener != null) {
      try {
        listener.onError(code, text);
      } catch (Exception e) {
        DebugLog.error("Exception returning error to client - " + e.getMessage());
      }
    }
  }
}
