package com.garsazo.zda.agent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.garsazo.platform.DefaultPlatform;
import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.BatteryListener;
import com.garsazo.platform.device.BluetoothSensorImpl;
import com.garsazo.platform.device.LocationStatusListener;
import com.garsazo.platform.device.SensorHub;
import com.garsazo.platform.device.WifiSensorImpl;
import com.garsazo.platform.ipc.IpcCallback;
import com.garsazo.platform.ipc.IpcCallbackWrapper;
import com.garsazo.platform.ipc.service.IpcServiceStub;
import com.garsazo.platform.util.AppContext;
import com.garsazo.zda.agent.broker.DeviceInfoTask;
import com.garsazo.zda.client.api.CustomDataItem;
import com.garsazo.zda.client.api.CustomDataItemIpc;
import com.garsazo.zda.client.api.ZDAEventListener;

public class ZdaService extends Service implements ZdaAgent.AgentStateListener {

    private static final String[] requiredPermissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    private static int requestIdCounter = 0;

    private Notification notification;

    static {
        if (PlatformRegistry.getInstance() == null) {
            PlatformRegistry.setPlatform(new DefaultPlatform());
        }
    }

    private class UpgradeTask implements Runnable {

        private boolean initialized = false;

        private void upgradeSettings() {
            try {
                SharedPreferences preferences = AppContext.getContext().getSharedPreferences("ZDASettings", MODE_PRIVATE);
                int uLevel = preferences.getInt("ZDA_UPGRADE_LEVEL", 0);
                if (uLevel <= 2) {
                    DebugLog.debug("Upgrading from upgrade level " + uLevel);
                    SettingsStore settings = ZdaAgent.getInstance().getSettingsStore();
                    settings.load();
                    settings.setSetting("apiKey", null);
                    settings.setSetting("password", null);
                    PlatformRegistry.getInstance().openDatabase("LOCATION_CACHE").clear();
                    DeviceInfoTask.clearStoredDeviceInfo();
                    settings.setSetting("lastConfigPollTimestamp", null);
                    settings.setSetting("lastLocationTrackTimestamp", null);
                    settings.setSetting("lastTriggerScanTimestamp", null);
                    settings.setSetting("lastBleTriggerScanTimestamp", null);
                    settings.setSetting("messageCountTimestamp", null);
                    settings.setSetting("pushId", null);
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("ZDA_UPGRADE_LEVEL", 3);
                editor.commit();
            } catch (Exception e) {
                DebugLog.error("Exception handling upgrade - " + e.getMessage());
            }
            try {
                SharedPreferences preferences = AppContext.getContext().getSharedPreferences("ZDASettings", MODE_PRIVATE);
                if (preferences.contains("LOCATION_SERVICES_ENABLED")) {
                    boolean locationServicesEnabled = preferences.getBoolean("LOCATION_SERVICES_ENABLED", true);
                    SettingsStore settings = new SettingsStore();
                    settings.load();
                    settings.setSetting("locationEnabled", locationServicesEnabled ? "true" : "false");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("LOCATION_SERVICES_ENABLED");
                    editor.commit();
                }
            } catch (Exception e) {
                DebugLog.error("Exception handling upgrade of toggle location flag - " + e.getMessage());
            }
        }

        @Override
        public synchronized void run() {
            // This may be executed twice (once after boot, and one normally)
            // so make sure only executed once
            if (!initialized) {
                DebugLog.debug("Initializing agent now...");
                initialized = true;
                upgradeSettings();

                StringBuffer missing = new StringBuffer();
                permissionsGranted = AppContext.checkPermissions(requiredPermissions, missing);
                missingPermissions = missing.toString();
                if (permissionsGranted) {
                    BatteryListener.getInstance().start();
                    SensorHub.getInstance().start();
                    BluetoothSensorImpl.getInstance().start();
                    WifiSensorImpl.getInstance().start();
                    LocationStatusListener.getInstance().start();
                    ZdaAgent.getInstance().start();
                    LocationStatusListener.getInstance().refresh();
                }
            }
        }
    }

    UpgradeTask upgradeTask = new UpgradeTask();

    private void updateForeground() {
        if (notification != null) {
            if (ZdaAgent.getInstance().getSettingsStore().getBooleanSetting("showNotification", true) &&
                    ZdaAgent.getInstance().getState() == ZdaAgent.AgentState.ACTIVE) {
                startForeground(630014482, notification);
            } else {
                stopForeground(true);
            }
        }
    }

    private final Handler handler = new Handler();

    @Override
    @SuppressLint({"NewApi", "InlinedApi"})
    public void onCreate() {
        super.onCreate();
        Resources resources = getResources();
        String packageName = getPackageName();
        int iconId = resources.getIdentifier("zda_service_icon", "drawable", packageName);
        int textId = resources.getIdentifier("zda_service_title", "string", packageName);
        int bodyId = resources.getIdentifier("zda_service_text", "string", packageName);
        if (iconId != 0 && textId != 0 && bodyId != 0) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(iconId)
                    .setContentTitle(getString(textId))
                    .setContentText(getString(bodyId));
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setCategory(Notification.CATEGORY_SERVICE);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                builder.setPriority(Notification.PRIORITY_MIN);
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
        }
        AppContext.setContext(getApplicationContext());
        AppContext.setHandler(handler);
        BluetoothSensorImpl.init();
        ZdaAgent.getInstance().addStateListener(this);
        handler.postDelayed(upgradeTask, 15000);
    }

    @Override
    public void onDestroy() {
        ZdaAgent.getInstance().stop();
        ZdaAgent.getInstance().removeStateListener(this);
        BatteryListener.getInstance().stop();
        SensorHub.getInstance().stop();
        BluetoothSensorImpl.getInstance().stop();
        WifiSensorImpl.getInstance().stop();
        LocationStatusListener.getInstance().stop();
        super.onDestroy();
    }

    protected void handleStart(Intent intent) {
        boolean boot = false;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                boot = extras.getBoolean("boot");
            }
        }
        if (boot == false || handler.postDelayed(upgradeTask, 10000) == false) {
            upgradeTask.run();
        }
    }

    private boolean permissionsGranted = false;
    private String missingPermissions = "";

    private boolean checkPermissions(ZDAEventListener listener) {
        boolean result = false;
        if (permissionsGranted) {
            result = true;
        } else if (listener != null) {
            try {
                listener.onError(0, "The following permissions are missing - " + missingPermissions);
            } catch (Exception e) {
            }
        }
        return result;
    }

    private final IpcServiceStub ipcStub = new IpcServiceStub() {

        @Override
        public int sendRequest(String key, String value, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                int requestId;
                synchronized (this) {
                    requestId = requestIdCounter++;
                }
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    return cm.sendXml(key, requestId, value, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
            return -1;
        }

        @Override
        public void startSession(String key, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.addLocationUpdateListener(key, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void stopSession(String key, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.removeLocationUpdateListener(key, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void queryLocation(String key, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.requestMessageCountUpdate(key, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void queryStatus(IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            ClientManager cm = ZdaAgent.getInstance().getClientManager();
            if (cm != null) {
                cm.getVersion(wrapper);
            } else {
                wrapper.onError(0, "");
            }
        }

        @Override
        public void queryConfig(IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            ClientManager cm = ZdaAgent.getInstance().getClientManager();
            if (cm != null) {
                cm.resetState(wrapper);
            } else {
                wrapper.onError(0, "");
            }
        }

        @Override
        public void refresh() {
            ClientManager cm = ZdaAgent.getInstance().getClientManager();
            if (cm != null) {
                cm.registerForPush();
            }
        }

        @Override
        public void setClientId(String clientId) {
            ClientManager cm = ZdaAgent.getInstance().getClientManager();
            if (cm != null) {
                cm.onPushRegistered(clientId);
            }
        }

        @Override
        public void addTag(String key, String value, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.getProperty(key, value, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void removeTag(String key, String value, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.removeIdentityValue(key, value, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void queryDevice(String key, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.getIdentities(key, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void subscribe(String key, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.addMessageCountUpdatesListener(key, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void unsubscribe(String key, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.removeMessageCountUpdateListener(key, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void setValue(String key, String value, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.authenticateUser(key, value, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void setOption(String key, String option, String value, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.setProperty(key, option, value, wrapper);
                    if (option.equals("showNotification")) {
                        updateForeground();
                    }
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void setProperty(String key, String name, String value, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.setIdentityValue(key, name, value, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void sendCustomData(String key, CustomDataItemIpc[] ipcItems, int timeout, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    CustomDataItem[] customDataItems = new CustomDataItem[ipcItems.length];
                    for (int i = 0; i < ipcItems.length; i++) {
                        customDataItems[i] = ipcItems[i].getCustomDataItem();
                    }
                    cm.sendCustomData(key, customDataItems, timeout, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void setEnabled(boolean on) {
            ClientManager cm = ZdaAgent.getInstance().getClientManager();
            if (cm != null) {
                cm.setDeveloperMode(on);
            }
        }

        @Override
        public void setFlag(String key, boolean enabled, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.toggleLocation(key, enabled, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void setPeriod(String key, int period, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.cancelXmlRequest(key, period, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }

        @Override
        public void setSchedule(String key, int period, int count, IpcCallback listener) {
            IpcCallbackWrapper wrapper = new IpcCallbackWrapper(listener);
            if (checkPermissions(wrapper)) {
                ClientManager cm = ZdaAgent.getInstance().getClientManager();
                if (cm != null) {
                    cm.requestLocationShot(key, period, count, wrapper);
                } else {
                    wrapper.onError(0, "");
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ipcStub;
    }

    @Override
    public void onAgentStateChanged(ZdaAgent.AgentState state) {
        updateForeground();
    }

    @Override
    public void onLowMemory() {
        ZdaAgent.getInstance().trimMemory();
        super.onLowMemory();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        handleStart(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStart(intent);
        return START_STICKY;
    }

}
