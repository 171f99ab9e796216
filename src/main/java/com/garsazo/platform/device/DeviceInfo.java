package com.garsazo.platform.device;

/**
 * The device identifiers the agent uses, read from the platform's DeviceInfoSource.
 */
public class DeviceInfo
{
  public static String getDeviceId()
  {
    return source().getAndroidId();
  }

  public static String getAppId()
  {
    return source().getPackageName2();
  }

  public static String getImei()
  {
    return source().getImei();
  }

  /** Identifies this device for keys: the device id, or the model if there is none. */
  public static String getIdentifier()
  {
    String id = getDeviceId();
    return id != null ? id : source().getManufacturer() + source().getModel();
  }

  /** A per-device salt for generated tokens. */
  public static String getDeviceSalt()
  {
    return getIdentifier() + source().getOsRelease();
  }

  private static DeviceInfoSource source()
  {
    return DeviceInfo2.getInstance();
  }
}
