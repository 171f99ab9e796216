package com.garsazo.zda.agent.location;

/**
 * Receives the device's locations as the agent learns them.
 */
public interface LocationListener2
{
  void onLocationUpdate(LocationUpdate location);

  /** True while this listener needs location updates. */
  boolean isBusy();
}
