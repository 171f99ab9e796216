package com.garsazo.platform.device;

/**
 * A Bluetooth LE device seen in a scan, with its iBeacon identity when it advertises one.
 */
public class BleDevice
{
  /** The iBeacon identity: proximity UUID, major, minor and proximity (0 far to 3 immediate). */
  public static class BeaconInfo
  {
    private final byte[] uuid;
    private final int major;
    private final int minor;
    private final int proximity;

    public BeaconInfo(byte[] uuid, int major, int minor, int proximity)
    {
      this.uuid = uuid;
      this.major = major;
      this.minor = minor;
      this.proximity = proximity;
    }

    public byte[] getUuid()
    {
      return uuid;
    }

    public int getMajor()
    {
      return major;
    }

    public int getMinor()
    {
      return minor;
    }

    public int getProximity()
    {
      return proximity;
    }
  }

  private final BeaconInfo beaconInfo;
  private final int rssi;

  public BleDevice(BeaconInfo beaconInfo, int rssi)
  {
    this.beaconInfo = beaconInfo;
    this.rssi = rssi;
  }

  public BeaconInfo getBeaconInfo()
  {
    return beaconInfo;
  }

  public int getRssi()
  {
    return rssi;
  }
}
