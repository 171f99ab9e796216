package com.garsazo.zda.agent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsazo.common.util.CacheManager;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;
import com.garsazo.zda.agent.broker.BrokerCallback;
import com.garsazo.zda.agent.location.LocationManager;
import com.garsazo.zda.agent.triggers.TriggerManager;

import java.util.Vector;

/**
 * The agent: holds its parts (settings, credentials, configuration, client manager, server client,
 * location, triggers, caches) and starts and stops them; while it runs, the triggers are scanned,
 * the location sent and the configuration fetched at the intervals the configuration sets
 * (settings 1007, 1001, 1006).
 */
public class ZdaAgent
{
  public enum AgentState
  {
    STOPPED, ACTIVE
  }

  public interface AgentStateListener
  {
    void onAgentStateChanged(AgentState state);
  }

  private static final long BLE_SCAN_MILLIS = 10000;

  private static ZdaAgent instance = null;

  private final SettingsStore settingsStore = new SettingsStore();
  private final Credentials credentials = new Credentials();
  private final ConfigurationManager configurationManager = new ConfigurationManager();
  private final GuidProvider guidProvider = new GuidProvider();
  private final AgentClient client = new AgentClient();
  private final MessageTracker messageTracker = new MessageTracker();
  private final CampaignManager campaignManager = new CampaignManager();
  private final PushController pushController = new PushController();
  private final TimerManager timerManager = new TimerManager();
  private final Vector<AgentStateListener> stateListeners = new Vector<AgentStateListener>();
  private ClientManager clientManager = null;
  private LocationManager locationManager = null;
  private TriggerManager triggerManager = null;
  private CacheManager locationCache = null;
  private volatile AgentState state = AgentState.STOPPED;

  public static synchronized ZdaAgent getInstance()
  {
    if (instance == null) {
      instance = new ZdaAgent();
    }
    return instance;
  }

  public synchronized void start()
  {
    if (state == AgentState.ACTIVE) {
      return;
    }
    settingsStore.load();
    credentials.loadCredentials();
    getLocationCache().initialize2(true);
    getClientManager().register();
    getTriggerManager().start();
    reloadConfiguration();
    timerManager.repeat(new Runnable()
    {
      @Override
      public void run()
      {
        scanTriggers();
      }
    }, configurationManager.getIntSetting(1007) * 1000L);
    timerManager.repeat(new Runnable()
    {
      @Override
      public void run()
      {
        getLocationManager().requestUpdate(false);
      }
    }, configurationManager.getIntSetting(1001) * 1000L);
    timerManager.repeat(new Runnable()
    {
      @Override
      public void run()
      {
        if (credentials.hasCredentials()) {
          client.requestConfiguration(false, null);
        }
      }
    }, configurationManager.getIntSetting(1006) * 1000L);
    setState(AgentState.ACTIVE);
    if (credentials.hasCredentials()) {
      client.requestConfiguration(false, null);
    }
  }

  public synchronized void stop()
  {
    if (state == AgentState.STOPPED) {
      return;
    }
    timerManager.cancelAll();
    getClientManager().unregister();
    getTriggerManager().stop();
    getLocationCache().uninitialize2();
    setState(AgentState.STOPPED);
  }

  /**
   * Scans for the active rules: sensors (Wi-Fi, Bluetooth, cell), BLE beacons for a timed
   * period, and the power state.
   */
  private void scanTriggers()
  {
    final TriggerManager triggers = getTriggerManager();
    if (triggers.countActiveTriggers() > 0) {
      triggers.startSensorScan(null);
    }
    if (triggers.countTimedTriggers() > 0) {
      triggers.startTimedScan(null);
      timerManager.schedule(new Runnable()
      {
        @Override
        public void run()
        {
          triggers.finishTimedScan();
        }
      }, BLE_SCAN_MILLIS);
    }
    if (triggers.countIntervalTriggers() > 0) {
      triggers.startIntervalScan(null);
    }
  }

  private void setState(AgentState newState)
  {
    state = newState;
    saveState();
    for (AgentStateListener l : new Vector<AgentStateListener>(stateListeners)) {
      l.onAgentStateChanged(newState);
    }
  }

  public AgentState getState()
  {
    return state;
  }

  public void addStateListener(AgentStateListener listener)
  {
    stateListeners.addElement(listener);
  }

  public void removeStateListener(AgentStateListener listener)
  {
    stateListeners.removeElement(listener);
  }

  /** Records the agent's state and when it was saved. */
  public void saveState()
  {
    settingsStore.setSetting("agentState", state.name());
    settingsStore.setSetting("stateSaved", Long.toString(System.currentTimeMillis()));
  }

  public void trimMemory()
  {
    getLocationCache().pruneCache2();
  }

  /** Applies the stored configuration to the running parts. */
  public void reloadConfiguration()
  {
    DebugLog.getInstance().setLevel(configurationManager.getIntSetting(1013), configurationManager.getIntSetting(1014));
    getLocationCache().setMaxItems(configurationManager.getIntSetting(1005));
  }

  /**
   * Forgets the cached locations and message state and fetches the whole configuration again;
   * the callback gets its result. False if the reset could not start.
   */
  public boolean resetState(BrokerCallback callback)
  {
    try {
      settingsStore.setSetting("messageCountTimestamp", null);
      getLocationCache().clearCache2();
      client.requestConfiguration(true, callback);
      return true;
    } catch (Exception e) {
      DebugLog.error("Exception resetting the agent - " + e.getMessage());
      return false;
    }
  }

  public boolean isNetworkAvailable()
  {
    ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public boolean isCachingEnabled()
  {
    return configurationManager.getBooleanSetting(4);
  }

  public boolean isLocationEnabled()
  {
    return settingsStore.getBooleanSetting("locationEnabled", true);
  }

  /** Location on: an update is sent now; off: the location sensor stops. */
  public void setLocationEnabled(boolean enabled)
  {
    settingsStore.setSetting("locationEnabled", Boolean.toString(enabled));
    if (enabled) {
      getLocationManager().requestUpdate(false);
    } else {
      getLocationManager().stopSensor();
    }
  }

  public synchronized ClientManager getClientManager()
  {
    if (clientManager == null) {
      clientManager = new ClientManager();
    }
    return clientManager;
  }

  public Credentials getCredentialsManager()
  {
    return credentials;
  }

  public GuidProvider getGuidProvider()
  {
    return guidProvider;
  }

  public SettingsStore getSettingsStore()
  {
    return settingsStore;
  }

  public ConfigurationManager getConfigurationManager()
  {
    return configurationManager;
  }

  public synchronized TriggerManager getTriggerManager()
  {
    if (triggerManager == null) {
      triggerManager = new TriggerManager();
    }
    return triggerManager;
  }

  public synchronized LocationManager getLocationManager()
  {
    if (locationManager == null) {
      locationManager = new LocationManager();
    }
    return locationManager;
  }

  public synchronized CacheManager getLocationCache()
  {
    if (locationCache == null) {
      locationCache = new CacheManager("LOCATION_CACHE");
    }
    return locationCache;
  }

  public MessageTracker getMessageTracker()
  {
    return messageTracker;
  }

  public CampaignManager getCampaignManager()
  {
    return campaignManager;
  }

  public PushController getPushController()
  {
    return pushController;
  }

  public TimerManager getTimerManager()
  {
    return timerManager;
  }

  public AgentClient getClient()
  {
    return client;
  }
}
