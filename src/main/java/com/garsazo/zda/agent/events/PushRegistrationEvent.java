package com.garsazo.zda.agent.events;

import com.garsazo.zda.agent.ZdaAgent;

/**
 * Registers for push messages now.
 */
public class PushRegistrationEvent
{
  public static void fire()
  {
    ZdaAgent.getInstance().getPushController().register();
  }
}
