package com.garsazo.platform.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.garsazo.platform.util.AppContext;

/**
 * Follows the battery broadcasts and keeps the last status and level.
 */
public class BatteryListener extends BroadcastReceiver
{
  private static final BatteryListener instance = new BatteryListener();

  private boolean available = false;
  private int state = BatteryManager.BATTERY_STATUS_UNKNOWN;
  private int level = -1;

  public static BatteryListener getInstance()
  {
    return instance;
  }

  public synchronized void start()
  {
    Intent sticky = AppContext.getContext().registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (sticky != null) {
      onReceive(AppContext.getContext(), sticky);
    }
  }

  public synchronized void stop()
  {
    try {
      AppContext.getContext().unregisterReceiver(this);
    } catch (IllegalArgumentException notRegistered) {
    }
  }

  @Override
  public synchronized void onReceive(Context context, Intent intent)
  {
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    level = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / scale : -1;
    state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    available = true;
  }

  public synchronized boolean isAvailable()
  {
    return available;
  }

  public synchronized int getState()
  {
    return state;
  }

  public synchronized int getLevel()
  {
    return level;
  }
}
