package com.garsazo.platform.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garsazo.common.util.DeviceUtils;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth discovery through Android's BluetoothAdapter: devices found are collected as
 * BluetoothScanResults until the next discovery starts.
 */
public class BluetoothSensorImpl extends BroadcastReceiver
{
  private static BluetoothSensorImpl instance = null;

  private final List<BluetoothScanResult> found = new ArrayList<BluetoothScanResult>();

  public static synchronized void init()
  {
    if (instance == null) {
      instance = new BluetoothSensorImpl();
    }
  }

  public static synchronized BluetoothSensorImpl getInstance()
  {
    init();
    return instance;
  }

  public void start()
  {
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    AppContext.getContext().registerReceiver(this, filter);
  }

  public void stop()
  {
    try {
      AppContext.getContext().unregisterReceiver(this);
    } catch (IllegalArgumentException notRegistered) {
    }
  }

  /** Starts a discovery; false if Bluetooth is off or missing. */
  public synchronized boolean startDiscovery()
  {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    try {
      if (adapter == null || !adapter.isEnabled()) {
        return false;
      }
      found.clear();
      return adapter.startDiscovery();
    } catch (SecurityException e) {
      DebugLog.warn("Bluetooth discovery not allowed - " + e.getMessage());
      return false;
    }
  }

  public synchronized List<BluetoothScanResult> getResults()
  {
    return new ArrayList<BluetoothScanResult>(found);
  }

  @Override
  public synchronized void onReceive(Context context, Intent intent)
  {
    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    if (device != null) {
      int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
      String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
      found.add(new BluetoothScanResult(DeviceUtils.parseMac(device.getAddress()), name, rssi));
    }
  }
}
