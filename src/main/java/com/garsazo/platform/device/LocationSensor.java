package com.garsazo.platform.device;

/**
 * The device's location sensor: fixes go to its listeners while updates run.
 */
public interface LocationSensor
{
  interface LocationFixListener
  {
    void onLocationFix(LocationFix fix);
  }

  void startUpdates(boolean networkOnly);

  void stopUpdates();

  void addListener(LocationFixListener listener);

  void removeListener(LocationFixListener listener);
}
