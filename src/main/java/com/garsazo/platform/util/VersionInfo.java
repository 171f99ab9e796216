package com.garsazo.platform.util;

import com.garsazo.platform.PlatformRegistry;

/**
 * The agent's version, as the platform reports it.
 */
public class VersionInfo
{
  public static String getVersion()
  {
    return PlatformRegistry.getInstance().getSystem().getVersion();
  }
}
