// Stand-in for the Crashlytics crash recorder (see Crashlytics.java): N hands a crash to it through
// the accessor below, and it writes the crash to the device's log.
package com.crashlytics.android;

import android.util.Log;

import java.util.Date;

final class v
{
  static void access$5500(v recorder, Date date, Thread thread, Throwable throwable)
  {
    Log.e("Crashlytics", "Crash at " + date + " on " + thread.getName(), throwable);
  }
}
