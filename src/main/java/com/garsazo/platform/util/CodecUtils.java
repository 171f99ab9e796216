package com.garsazo.platform.util;

import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers over the platform's SystemApi: the platform code sent to the server, times,
 * digests and AES, text matching and the wake lock.
 */
public class CodecUtils
{
  /** The platform code the server knows this agent by (Android). */
  public static final int PLATFORM_ANDROID = 2;

  public static int getPlatform()
  {
    return PLATFORM_ANDROID;
  }

  public static long nowMillis()
  {
    return System.currentTimeMillis();
  }

  public static String getTimestamp()
  {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
  }

  /** One-way: the SHA-1 digest of the data. */
  public static byte[] encrypt(byte[] data)
  {
    return system().sha1Digest(data);
  }

  public static byte[] encrypt(byte[] data, byte[] key)
  {
    return system().aesEncrypt(data, key);
  }

  public static byte[] decrypt(byte[] data, byte[] key)
  {
    return system().aesDecrypt(data, key);
  }

  public static boolean matches(String text, String pattern, boolean insensitive)
  {
    return system().matchesPattern(text, pattern, insensitive);
  }

  public static String replace(String text, String target, String replacement)
  {
    return system().replaceText(text, target, replacement);
  }

  public static boolean isDebugEnabled()
  {
    return system().isDebuggable();
  }

  public static boolean isLoggingEnabled()
  {
    return DebugLog.getInstance().getLevel() >= 3;
  }

  public static void acquireWakeLock()
  {
    system().acquireWakeLock();
  }

  public static void releaseWakeLock()
  {
    system().releaseWakeLock();
  }

  private static SystemApi system()
  {
    return PlatformRegistry.getInstance().getSystem();
  }
}
