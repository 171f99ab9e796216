package com.garsazo.platform.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.garsazo.platform.util.AppContext;

/**
 * Follows which location providers (GPS, network) are switched on.
 */
public class LocationStatusListener extends BroadcastReceiver
{
  private static final LocationStatusListener instance = new LocationStatusListener();

  private volatile boolean gpsEnabled = false;
  private volatile boolean networkEnabled = false;

  public static LocationStatusListener getInstance()
  {
    return instance;
  }

  public void start()
  {
    AppContext.getContext().registerReceiver(this, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    refresh();
  }

  public void stop()
  {
    try {
      AppContext.getContext().unregisterReceiver(this);
    } catch (IllegalArgumentException notRegistered) {
    }
  }

  public void refresh()
  {
    LocationManager lm = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
    gpsEnabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    networkEnabled = lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    refresh();
  }

  public boolean isGpsEnabled()
  {
    return gpsEnabled;
  }

  public boolean isNetworkLocationEnabled()
  {
    return networkEnabled;
  }
}
