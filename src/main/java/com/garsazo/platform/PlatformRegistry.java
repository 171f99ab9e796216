package com.garsazo.platform;

import com.garsazo.platform.database.RecordStore;
import com.garsazo.platform.device.BatterySource;
import com.garsazo.platform.device.DeviceInfoSource;
import com.garsazo.platform.device.LocationSensor;
import com.garsazo.platform.device.WifiScanner;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.transport.HttpTransport;
import com.garsazo.platform.transport.PushRegistrar;
import com.garsazo.platform.util.FileStore;
import com.garsazo.platform.util.SystemApi;
import com.garsazo.zda.agent.NotificationSink;

/**
 * The platform the agent runs on: its services, sensors and storage. One platform is set per
 * process (ZdaService sets the DefaultPlatform).
 */
public abstract class PlatformRegistry
{
  private static PlatformRegistry platform = null;

  public static PlatformRegistry getInstance()
  {
    return platform;
  }

  public static void setPlatform(PlatformRegistry p)
  {
    platform = p;
  }

  public abstract SystemApi getSystem();

  public abstract FileStore getFileStore();

  /** A new HTTP connection to the server. */
  public abstract HttpTransport createTransport();

  public abstract BatterySource getDeviceMonitor();

  public abstract DeviceInfoSource getDeviceInfo();

  public abstract LocationSensor getLocationSensor();

  public abstract WifiScanner getWifiScanner();

  public abstract PushRegistrar getPushRegistrar();

  public abstract NotificationSink getNotificationSink();

  /** The SQLite database of that name, opened (created or upgraded through the listener). */
  public abstract SqliteDatabase openDatabase(String name, int version, DatabaseListener listener);

  /** The record store of that name (not yet opened). */
  public abstract RecordStore openDatabase(String name);
}
