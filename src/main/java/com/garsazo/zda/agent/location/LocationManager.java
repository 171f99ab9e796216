package com.garsazo.zda.agent.location;

import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.ml.data.request.MessageRequest;
import com.garsazo.zda.ml.data.request.PrivacyRequest;

import java.util.Vector;

/**
 * The device's location as the server last reported it, the listeners told of each new one,
 * and location updates sent on request.
 */
public class LocationManager
{
  private final Vector<LocationListener2> listeners = new Vector<LocationListener2>();
  private LocationUpdate location = null;
  private String origin = null;

  public void addListener(LocationListener2 listener)
  {
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  public void removeListener(LocationListener2 listener)
  {
    listeners.removeElement(listener);
  }

  /** Keeps a location from the server (time in seconds) and tells the listeners. */
  public void setLocation(int accuracy, long time, String origin, double latitude, double longitude)
  {
    LocationUpdate update = new LocationUpdate(latitude, longitude, origin, accuracy, time * 1000L, 0);
    update.setWifiScanResults(PlatformRegistry.getInstance().getWifiScanner().getScanResults());
    synchronized (this) {
      this.location = update;
      this.origin = origin;
    }
    for (LocationListener2 l : new Vector<LocationListener2>(listeners)) {
      try {
        l.onLocationUpdate(update);
      } catch (Exception e) {
        DebugLog.error("Exception passing on a location - " + e.getMessage());
      }
    }
  }

  public synchronized boolean hasLocation()
  {
    return location != null;
  }

  public synchronized LocationUpdate getLocation()
  {
    return location;
  }

  public synchronized double getLatitude()
  {
    return location == null ? 0.0 : location.getLatitude();
  }

  public synchronized String getOrigin()
  {
    return origin;
  }

  /** The privacy levels the user allows (settings "privacy.<name>"; 6, share all, by default). */
  public void addPrivacySettings(MessageRequest request)
  {
    PrivacyRequest privacy = request.privacy.create();
    privacy.incomingCalls.setValue(level("incomingCalls"));
    privacy.outgoingCalls.setValue(level("outgoingCalls"));
    privacy.missedCalls.setValue(level("missedCalls"));
    privacy.incomingMessages.setValue(level("incomingMessages"));
    privacy.outgoingMessages.setValue(level("outgoingMessages"));
  }

  private static int level(String name)
  {
    String value = ZdaAgent.getInstance().getSettingsStore().getSetting("privacy." + name);
    return value == null ? 6 : Integer.parseInt(value);
  }

  /** Sends a location update now, if location is on. */
  public void requestUpdate(boolean highAccuracy)
  {
    if (ZdaAgent.getInstance().isLocationEnabled()
        && ZdaAgent.getInstance().getConfigurationManager().getBooleanSetting(1)) {
      ZdaAgent.getInstance().getClient().sendLocationUpdate(null, 0, highAccuracy, null, null, null);
    }
  }

  public void stopSensor()
  {
    PlatformRegistry.getInstance().getLocationSensor().stopUpdates();
  }
}
