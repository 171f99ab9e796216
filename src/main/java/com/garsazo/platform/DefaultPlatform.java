package com.garsazo.platform;

import com.garsazo.platform.database.RecordStore;
import com.garsazo.platform.device.BatterySensor;
import com.garsazo.platform.device.BatterySource;
import com.garsazo.platform.device.DeviceInfo2;
import com.garsazo.platform.device.DeviceInfoSource;
import com.garsazo.platform.device.GpsSensor;
import com.garsazo.platform.device.LocationSensor;
import com.garsazo.platform.device.WifiScanner;
import com.garsazo.platform.device.WifiSensorImpl;
import com.garsazo.platform.sqlite.DatabaseListener;
import com.garsazo.platform.sqlite.SqliteDatabase;
import com.garsazo.platform.sqlite.SqliteDatabaseWrapper;
import com.garsazo.platform.transport.GcmRegistrar;
import com.garsazo.platform.transport.HttpClient;
import com.garsazo.platform.transport.HttpTransport;
import com.garsazo.platform.transport.PushRegistrar;
import com.garsazo.platform.util.FileStorage;
import com.garsazo.platform.util.FileStore;
import com.garsazo.platform.util.SystemApi;
import com.garsazo.platform.util.SystemHelper;
import com.garsazo.zda.agent.BroadcastNotifier;
import com.garsazo.zda.agent.NotificationSink;

import java.io.File;

/**
 * The Android platform: SystemHelper, FileStorage, HttpClient, BatterySensor, DeviceInfo2,
 * GpsSensor, WifiSensorImpl, GcmRegistrar, BroadcastNotifier, SQLite and record stores in the
 * app's files directory.
 */
public class DefaultPlatform extends PlatformRegistry
{
  private final SystemApi system = new SystemHelper();
  private final FileStore files = new FileStorage();
  private final BatterySource battery = new BatterySensor();
  private final NotificationSink notifier = new BroadcastNotifier();

  @Override
  public SystemApi getSystem()
  {
    return system;
  }

  @Override
  public FileStore getFileStore()
  {
    return files;
  }

  @Override
  public HttpTransport createTransport()
  {
    return new HttpClient();
  }

  @Override
  public BatterySource getDeviceMonitor()
  {
    return battery;
  }

  @Override
  public DeviceInfoSource getDeviceInfo()
  {
    return DeviceInfo2.getInstance();
  }

  @Override
  public LocationSensor getLocationSensor()
  {
    return GpsSensor.getInstance();
  }

  @Override
  public WifiScanner getWifiScanner()
  {
    return WifiSensorImpl.getInstance();
  }

  @Override
  public PushRegistrar getPushRegistrar()
  {
    return GcmRegistrar.getInstance();
  }

  @Override
  public NotificationSink getNotificationSink()
  {
    return notifier;
  }

  /** The database opens on its first query or statement, after its users added their listeners. */
  @Override
  public SqliteDatabase openDatabase(String name, int version, DatabaseListener listener)
  {
    return new SqliteDatabaseWrapper(name, version, listener);
  }

  @Override
  public RecordStore openDatabase(String name)
  {
    return new RecordStore(new File(files.getFilesDir(), name + ".records"));
  }
}
