package com.garsazo.zda.agent.events;

import com.garsazo.zda.agent.ZdaAgent;

/**
 * Asks for the device's location now, with high accuracy.
 */
public class LocationShotEvent
{
  public static void fire()
  {
    ZdaAgent.getInstance().getLocationManager().requestUpdate(true);
  }
}
