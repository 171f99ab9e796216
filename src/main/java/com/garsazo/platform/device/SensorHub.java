package com.garsazo.platform.device;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;

/**
 * Follows the phone's signal strength (level 0-4, -1 until known).
 */
public class SensorHub extends PhoneStateListener
{
  private static final SensorHub instance = new SensorHub();

  private volatile int signalStrength = -1;

  public static SensorHub getInstance()
  {
    return instance;
  }

  public void start()
  {
    listen(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
  }

  public void stop()
  {
    listen(PhoneStateListener.LISTEN_NONE);
  }

  private void listen(int events)
  {
    try {
      TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        tm.listen(this, events);
      }
    } catch (Exception e) {
      DebugLog.warn("Cannot follow the signal strength - " + e.getMessage());
    }
  }

  @Override
  public void onSignalStrengthsChanged(SignalStrength strength)
  {
    signalStrength = strength.getLevel();
  }

  public int getSignalStrength()
  {
    return signalStrength;
  }
}
