package com.garsazo.platform.device;

/**
 * A device seen by a scan, with the strength it was seen at.
 */
public interface DeviceRecord
{
  int getStrength();
}
