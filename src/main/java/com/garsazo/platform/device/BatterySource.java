package com.garsazo.platform.device;

/**
 * Where the battery state comes from.
 */
public interface BatterySource
{
  BatteryState getBatteryState();
}
