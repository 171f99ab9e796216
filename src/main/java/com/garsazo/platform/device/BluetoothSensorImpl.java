package com.garsazo.platform.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garsazo.common.util.DeviceUtils;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bluetooth through Android's BluetoothAdapter: devices a discovery finds are collected as
 * BluetoothScanResults, and the iBeacons a low-energy scan hears as BleDevices, until the next
 * discovery or scan starts.
 */
public class BluetoothSensorImpl extends BroadcastReceiver
{
  private static BluetoothSensorImpl instance = null;

  /** Apple's company id, under which iBeacons advertise. */
  private static final int IBEACON_COMPANY = 0x004c;

  private final List<BluetoothScanResult> found = new ArrayList<BluetoothScanResult>();
  private final Map<String, BleDevice> beacons = new HashMap<String, BleDevice>();
  private final ScanCallback leCallback = new ScanCallback()
  {
    @Override
    public void onScanResult(int callbackType, ScanResult result)
    {
      BleDevice.BeaconInfo info = beaconInfo(result.getScanRecord(), result.getRssi());
      if (info != null) {
        synchronized (BluetoothSensorImpl.this) {
          beacons.put(result.getDevice().getAddress(), new BleDevice(info, result.getRssi()));
        }
      }
    }
  };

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

  /**
   * The iBeacon identity of an advertisement (type 0x02, length 0x15: UUID, major, minor, measured
   * power), or null. Proximity from the signal against the power measured at 1 m: 3 immediate,
   * 2 near, 1 far.
   */
  static BleDevice.BeaconInfo beaconInfo(ScanRecord record, int rssi)
  {
    byte[] data = record == null ? null : record.getManufacturerSpecificData(IBEACON_COMPANY);
    if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
      return null;
    }
    byte[] uuid = new byte[16];
    System.arraycopy(data, 2, uuid, 0, 16);
    int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
    int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
    double metres = Math.pow(10, (data[22] - rssi) / 20.0);
    int proximity = metres < 0.5 ? 3 : metres < 4 ? 2 : 1;
    return new BleDevice.BeaconInfo(uuid, major, minor, proximity);
  }

  /** Starts a low-energy scan for iBeacons; false if Bluetooth is off or missing. */
  public synchronized boolean startLeScan()
  {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    try {
      BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
      if (scanner == null) {
        return false;
      }
      beacons.clear();
      scanner.startScan(leCallback);
      return true;
    } catch (SecurityException e) {
      DebugLog.warn("Bluetooth LE scan not allowed - " + e.getMessage());
      return false;
    }
  }

  /** Stops the low-energy scan; the iBeacons it heard. */
  public synchronized Set<BleDevice> stopLeScan()
  {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    try {
      if (adapter != null && adapter.getBluetoothLeScanner() != null) {
        adapter.getBluetoothLeScanner().stopScan(leCallback);
      }
    } catch (SecurityException e) {
      DebugLog.warn("Bluetooth LE scan not allowed - " + e.getMessage());
    }
    return new HashSet<BleDevice>(beacons.values());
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
