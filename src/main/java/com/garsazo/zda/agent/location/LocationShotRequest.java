package com.garsazo.zda.agent.location;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.ErrorMessages;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.agent.broker.BrokerCallback;
import com.garsazo.zda.agent.broker.LocationUpdateTask;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;

/**
 * An on-demand location: a high-accuracy location update asking for the given fields. The
 * listener gets the located position; when the server cannot be reached the request is cached for
 * later (if caching is on) and the last known location, if any, answers instead of an error; when
 * the timeout (seconds) passes first, a cancellation.
 */
public class LocationShotRequest implements BrokerCallback
{
  private int accuracy;
  private int timeout;
  private final Set fields;
  private LocationShotListener listener = null;
  private boolean done = false;
  private boolean cached = false;
  private int timer = -1;
  protected List customData = null;

  public LocationShotRequest(int accuracy, int timeout, Set fields)
  {
    this.accuracy = accuracy;
    this.timeout = timeout;
    this.fields = fields;
  }

  public void setAccuracy(int accuracy)
  {
    this.accuracy = accuracy;
  }

  public synchronized void setTimeout(int timeout)
  {
    this.timeout = timeout;
    if (timer != -1 && !done) {
      ZdaAgent.getInstance().getTimerManager().cancelTimer(timer);
      startTimer();
    }
  }

  public void setListener(LocationShotListener listener)
  {
    this.listener = listener;
  }

  public synchronized boolean isCached()
  {
    return cached;
  }

  public synchronized void start()
  {
    startTimer();
    ZdaAgent.getInstance().getClient().sendLocationUpdate(this, 0, true, fields, null, customData);
  }

  private void startTimer()
  {
    timer = ZdaAgent.getInstance().getTimerManager().schedule(new Runnable()
    {
      @Override
      public void run()
      {
        if (finish()) {
          listener.onShotCancelled();
        }
      }
    }, timeout * 1000L);
  }

  /** True the first time only: the shot ends once. */
  private synchronized boolean finish()
  {
    if (done) {
      return false;
    }
    done = true;
    ZdaAgent.getInstance().getTimerManager().cancelTimer(timer);
    return true;
  }

  @Override
  public void onResult(boolean success, int errorCode, Object result)
  {
    LocationUpdateTask task = (LocationUpdateTask) result;
    LocationManager locations = task.getLocationManager();
    if (success && locations.hasLocation()) {
      LocationUpdate location = locations.getLocation();
      if (location.getAccuracy() > accuracy) {
        DebugLog.debug("Location shot: accuracy " + location.getAccuracy() + " m above the " + accuracy + " m asked");
      }
      if (finish()) {
        listener.onShotResult(location);
      }
      return;
    }
    int code = success ? 7 : errorCode;
    if (!success && ZdaAgent.getInstance().isCachingEnabled()) {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        task.getRequest().writeTo(out);
        ZdaAgent.getInstance().getLocationCache().addItem2(out.toByteArray());
        synchronized (this) {
          cached = true;
        }
      } catch (Exception e) {
        DebugLog.error("Exception caching location shot - " + e.getMessage());
      }
    }
    if (finish()) {
      if (!success && locations.hasLocation()) {
        // The server cannot be reached: the last location it gave stands in.
        listener.onShotResult(locations.getLocation());
      } else {
        listener.onShotError(code, ErrorMessages.getErrorMessage(code));
      }
    }
  }
}
