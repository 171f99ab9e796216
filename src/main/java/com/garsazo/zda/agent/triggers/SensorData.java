package com.garsazo.zda.agent.triggers;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.garsazo.common.util.DeviceUtils;
import com.garsazo.common.util.Signal;
import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.BatteryState;
import com.garsazo.platform.device.BleDevice;
import com.garsazo.platform.device.BluetoothScanResult;
import com.garsazo.platform.device.BluetoothSensorImpl;
import com.garsazo.platform.device.CellInfo;
import com.garsazo.platform.device.WifiScanner;
import com.garsazo.platform.util.AppContext;
import com.garsazo.zda.agent.ZdaAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The readings of one trigger scan. The handlers mark what they need (Wi-Fi, Bluetooth, BLE,
 * cell); startGathering runs the scans and tells the listener when they are done (a BLE scan
 * runs on until readSensors); readSensors then takes the results, the serving cell and the
 * battery state.
 */
public class SensorData
{
  public interface DataListener
  {
    void onSensorDataReady();
  }

  private static final long WIFI_SCAN_WAIT = 20000;
  private static final long BLUETOOTH_SCAN_WAIT = 12000;

  private final DataListener owner;
  private boolean wifiEnabled = false;
  private boolean bluetoothEnabled = false;
  private boolean bleEnabled = false;
  private boolean cellEnabled = false;
  private Vector wifiResults = null;
  private List<BluetoothScanResult> bluetoothResults = null;
  private Set<BleDevice> bleResults = null;
  private CellInfo cellData = null;
  private BatteryState batteryState = null;

  public SensorData(DataListener owner)
  {
    this.owner = owner;
  }

  /** Runs the marked scans on a thread of its own, then tells the listener (if any). */
  public void startGathering(final DataListener listener)
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        if (wifiEnabled) {
          Signal done = new Signal();
          if (PlatformRegistry.getInstance().getWifiScanner().startScan(done)) {
            done.waitFor(WIFI_SCAN_WAIT);
          }
        }
        if (bluetoothEnabled && BluetoothSensorImpl.getInstance().startDiscovery()) {
          new Signal().waitFor(BLUETOOTH_SCAN_WAIT);
        }
        if (bleEnabled) {
          BluetoothSensorImpl.getInstance().startLeScan();
        }
        if (listener != null) {
          listener.onSensorDataReady();
        }
      }
    }, "ZDA sensor scan").start();
  }

  /** Takes the readings the marked scans produced. */
  public void readSensors()
  {
    if (wifiEnabled) {
      WifiScanner scanner = PlatformRegistry.getInstance().getWifiScanner();
      wifiResults = scanner.getScanResults();
    }
    if (bluetoothEnabled) {
      bluetoothResults = BluetoothSensorImpl.getInstance().getResults();
    }
    if (bleEnabled) {
      bleResults = BluetoothSensorImpl.getInstance().stopLeScan();
    }
    if (cellEnabled) {
      cellData = readCell();
    }
    batteryState = PlatformRegistry.getInstance().getDeviceMonitor().getBatteryState();
  }

  private static CellInfo readCell()
  {
    try {
      TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
      String operator = tm.getNetworkOperator();
      int mcc = -1;
      int mnc = -1;
      if (operator != null && operator.length() > 3) {
        mcc = Integer.parseInt(operator.substring(0, 3));
        mnc = Integer.parseInt(operator.substring(3));
      }
      int cid = -1;
      int lac = -1;
      if (tm.getCellLocation() instanceof GsmCellLocation) {
        GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
        cid = gsm.getCid();
        lac = gsm.getLac();
      }
      return new CellInfo(cid, mcc, mnc, lac);
    } catch (Exception e) {
      DebugLog.warn("Cannot read the serving cell - " + e.getMessage());
      return null;
    }
  }

  public boolean getWifiEnabled()
  {
    return wifiEnabled;
  }

  public void setWifiEnabled(boolean enabled)
  {
    wifiEnabled = enabled;
  }

  public boolean getBluetoothEnabled()
  {
    return bluetoothEnabled;
  }

  public void setBluetoothEnabled(boolean enabled)
  {
    bluetoothEnabled = enabled;
  }

  public boolean getBleEnabled()
  {
    return bleEnabled;
  }

  public void setBleEnabled(boolean enabled)
  {
    bleEnabled = enabled;
  }

  public boolean getCellEnabled()
  {
    return cellEnabled;
  }

  public void setCellEnabled(boolean enabled)
  {
    cellEnabled = enabled;
  }

  /** The WifiScanResults of the scan, or null if there were none. */
  public Vector getWifiResults()
  {
    return wifiResults;
  }

  /** The Wi-Fi results less the blacklisted networks. */
  public Vector getFilteredWifi()
  {
    return ZdaAgent.getInstance().getTriggerManager().filterBlacklisted(wifiResults);
  }

  /** The filtered Wi-Fi results with an RSSI from low to high. */
  public Vector getWifiSlice(int low, int high)
  {
    Vector filtered = getFilteredWifi();
    return filtered == null ? null : DeviceUtils.filterByRange(filtered, low, high);
  }

  public List getBluetoothScanResults()
  {
    return bluetoothResults == null ? null : new ArrayList<BluetoothScanResult>(bluetoothResults);
  }

  public Set<BleDevice> getBleResults()
  {
    return bleResults;
  }

  public CellInfo getCellData()
  {
    return cellData;
  }

  public BatteryState getBatteryState()
  {
    return batteryState;
  }
}
