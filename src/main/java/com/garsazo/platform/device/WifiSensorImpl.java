package com.garsazo.platform.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.garsazo.common.util.Signal;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;

import java.util.List;
import java.util.Vector;

/**
 * Wi-Fi scans through Android's WifiManager: a broadcast tells when a scan's results are in.
 */
public class WifiSensorImpl extends BroadcastReceiver implements WifiScanner
{
  private static final WifiSensorImpl instance = new WifiSensorImpl();

  private Signal pending = null;

  public static WifiSensorImpl getInstance()
  {
    return instance;
  }

  public void start()
  {
    AppContext.getContext().registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
  }

  public void stop()
  {
    try {
      AppContext.getContext().unregisterReceiver(this);
    } catch (IllegalArgumentException notRegistered) {
    }
  }

  @Override
  public synchronized boolean startScan(Signal done)
  {
    WifiManager wm = wifiManager();
    if (wm == null || !wm.isWifiEnabled()) {
      return false;
    }
    pending = done;
    if (!wm.startScan()) {
      pending = null;
      return false;
    }
    return true;
  }

  /** The results WifiManager holds (those of the last scan). */
  @Override
  public Vector getScanResults()
  {
    return readResults();
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Signal done;
    synchronized (this) {
      done = pending;
      pending = null;
    }
    if (done != null) {
      done.raise();
    }
  }

  /** The scan results WifiManager holds now, as WifiScanResults. */
  public Vector readResults()
  {
    Vector list = new Vector();
    try {
      List<ScanResult> scan = wifiManager().getScanResults();
      if (scan != null) {
        for (ScanResult r : scan) {
          String mode = r.capabilities != null && r.capabilities.contains("[IBSS]") ? "adhoc" : "infrastructure";
          list.addElement(new WifiScanResult(r.SSID, r.BSSID, mode, r.capabilities, r.level, r.frequency));
        }
      }
    } catch (Exception e) {
      DebugLog.warn("Cannot read Wi-Fi scan results - " + e.getMessage());
    }
    return list;
  }

  private static WifiManager wifiManager()
  {
    return (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }
}
