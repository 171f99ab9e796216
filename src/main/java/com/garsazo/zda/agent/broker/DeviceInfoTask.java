package com.garsazo.zda.agent.broker;

import com.garsazo.zda.agent.ZdaAgent;

/**
 * The device facts last reported to the server.
 */
public class DeviceInfoTask
{
  /** Forgets them, so they are reported again. */
  public static void clearStoredDeviceInfo()
  {
    ZdaAgent.getInstance().getSettingsStore().setSetting("deviceInfo", null);
  }
}
