package com.garsazo.platform.transport;

/**
 * The push service in use (GCM) as the server is told of it: its id, type and version.
 */
public class PushService
{
  public static String getPushId()
  {
    return GcmRegistrar.getInstance().getRegistrationId();
  }

  public static int getServiceType()
  {
    return GcmRegistrar.getInstance().getServiceType();
  }

  public static int getServiceVersion()
  {
    return GcmRegistrar.getInstance().getRegistrationType();
  }
}
