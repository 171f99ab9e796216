package com.garsazo.platform.device;

import android.os.BatteryManager;

/**
 * The battery's status (BatteryManager.BATTERY_STATUS_*) and level in percent.
 */
public class BatteryState
{
  private final int state;
  private final int level;

  public BatteryState(int state, int level)
  {
    this.state = state;
    this.level = level;
  }

  public int getLevel()
  {
    return level;
  }

  public boolean isCharging()
  {
    return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
  }
}
