package com.garsazo.platform.device;

/**
 * A Bluetooth device seen in a scan: its MAC address (as a number), name and signal strength.
 */
public class BluetoothScanResult
{
  private final long mac;
  private final String name;
  private final int rssi;

  public BluetoothScanResult(long mac, String name, int rssi)
  {
    this.mac = mac;
    this.name = name;
    this.rssi = rssi;
  }

  public long getMac()
  {
    return mac;
  }

  public String getName()
  {
    return name;
  }

  public int getRssi()
  {
    return rssi;
  }
}
