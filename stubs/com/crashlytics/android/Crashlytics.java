// Stand-in for the Crashlytics crash-reporting service (not served by any registry, and a remote
// reporting service that can't be had here): it keeps the log lines on the device's log only.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics
{
  private static final String TAG = "Crashlytics";

  private static v recorder;

  public static void start(Context context)
  {
    recorder = new v();
  }

  public static void log(String msg)
  {
    log(Log.DEBUG, TAG, msg);
  }

  public static void log(int priority, String tag, String msg)
  {
    if (recorder != null) {
      Log.println(priority, tag, String.valueOf(msg));
    }
  }
}
