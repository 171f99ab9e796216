package com.garsazo.platform.transport;

/**
 * Keeps the push id the push service gave.
 */
public class PushRegistry
{
  public static void setPushId(String pushId)
  {
    GcmRegistrar.getInstance().storeRegistrationId(pushId);
  }
}
