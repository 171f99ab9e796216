package com.garsazo.zda.agent;

import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.transport.PushRegistrar;

/**
 * Push registration: registers with the push service, retries later when that fails, and sends
 * the push id to the server once registered.
 */
public class PushController
{
  private boolean registered = false;

  public void register()
  {
    PushRegistrar registrar = PlatformRegistry.getInstance().getPushRegistrar();
    registrar.register();
    if (registrar.getRegistrationId() != null) {
      setRegistered(true);
    }
  }

  public void scheduleRetry(int seconds)
  {
    ZdaAgent.getInstance().getTimerManager().schedule(new Runnable()
    {
      @Override
      public void run()
      {
        register();
      }
    }, seconds * 1000L);
  }

  public synchronized void setRegistered(boolean registered)
  {
    this.registered = registered;
    if (registered) {
      ZdaAgent.getInstance().getClient().requestStream(true);
    }
  }
}
