// Stand-in for the org.zuzuk helper library (not served by any registry): the log facade, written
// from this project's calls only.
package org.zuzuk.utils;

import android.util.Log;

public class Lc
{
  private static final String TAG = "Lc";

  public interface LogProcessor
  {
    void processLogMessage(int level, String tag, String msg);
  }

  private static int logcatLevel = Log.VERBOSE;
  private static int processorLevel = Log.ASSERT + 1;
  private static LogProcessor processor;

  /**
   * Messages at or above logcatLevel go to logcat, those at or above processorLevel to the processor.
   */
  public static void initialize(int logcatLevel, int processorLevel, LogProcessor processor)
  {
    Lc.logcatLevel = logcatLevel;
    Lc.processorLevel = processorLevel;
    Lc.processor = processor;
  }

  public static void d(String msg)
  {
    log(Log.DEBUG, msg);
  }

  public static void i(String msg)
  {
    log(Log.INFO, msg);
  }

  public static void w(String msg)
  {
    log(Log.WARN, msg);
  }

  public static void e(String msg)
  {
    log(Log.ERROR, msg);
  }

  private static void log(int level, String msg)
  {
    String text = String.valueOf(msg);
    if (level >= logcatLevel) {
      Log.println(level, TAG, text);
    }
    LogProcessor current = processor;
    if (current != null && level >= processorLevel) {
      current.processLogMessage(level, TAG, text);
    }
  }
}
