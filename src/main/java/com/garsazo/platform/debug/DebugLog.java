package com.garsazo.platform.debug;

import android.util.Log;

import com.garsazo.zda.ml.data.ConfigResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The agent's debug log: lines at or above the set level (0 errors only, 1 warnings, 2 info,
 * 3 debug) are kept in memory up to a capacity, oldest dropped first, for the log properties and
 * the log upload; in developer mode they also go to logcat.
 */
public class DebugLog
{
  private static final String TAG = "ZDA";
  private static final DebugLog instance = new DebugLog();

  private final StringBuilder log = new StringBuilder();
  private int level = 2;
  private int capacity = 64 * 1024;
  private boolean developerMode = false;

  public static DebugLog getInstance()
  {
    return instance;
  }

  public static void error(String text)
  {
    instance.append(0, "E", text);
  }

  public static void warn(String text)
  {
    instance.append(1, "W", text);
  }

  public static void info(String text)
  {
    instance.append(2, "I", text);
  }

  public static void debug(String text)
  {
    instance.append(3, "D", text);
  }

  public static void log(String text)
  {
    instance.append(3, "D", text);
  }

  /** Writes whatever the level. */
  public static void write(String text)
  {
    instance.append(0, "-", text);
  }

  public static void dump(ConfigResponse message)
  {
    if (instance.level >= 3 && message != null) {
      debug(message.toString());
    }
  }

  public static void clear()
  {
    synchronized (instance.log) {
      instance.log.setLength(0);
    }
  }

  public synchronized void setLevel(int level, int capacity)
  {
    this.level = level;
    if (capacity > 0) {
      this.capacity = capacity;
    }
  }

  public int getLevel()
  {
    return level;
  }

  public void setDeveloperMode(boolean enabled)
  {
    developerMode = enabled;
  }

  public String getLog()
  {
    synchronized (log) {
      return log.toString();
    }
  }

  private void append(int lineLevel, String mark, String text)
  {
    if (lineLevel > level) {
      return;
    }
    if (developerMode) {
      Log.println(lineLevel == 0 ? Log.ERROR : lineLevel == 1 ? Log.WARN : Log.DEBUG, TAG, String.valueOf(text));
    }
    String stamp = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    synchronized (log) {
      log.append(stamp).append(' ').append(mark).append(' ').append(text).append('\n');
      if (log.length() > capacity) {
        int cut = log.indexOf("\n", log.length() - capacity);
        log.delete(0, cut < 0 ? log.length() : cut + 1);
      }
    }
  }
}
