package com.garsazo.platform.util;

/**
 * System services of the platform the agent runs on.
 */
public interface SystemApi
{
  double pow(double number, double power);

  String getVersion();

  String replaceText(String text, String target, String replace);

  boolean matchesPattern(String text, String pattern, boolean insensitive);

  byte[] sha1Digest(byte[] data);

  byte[] aesEncrypt(byte[] data, byte[] key);

  double atan2(double y, double x);

  void openUrl(String url, String title, String text);

  boolean isDebuggable();

  byte[] aesDecrypt(byte[] data, byte[] key);

  String getDiscoveryUrl();

  long getElapsedRealtime();

  long getCpuTime();

  int getPid();

  void acquireWakeLock();

  void releaseWakeLock();

  long getMaxMemory();

  long getFreeMemory();
}
