package com.garsazo.zda.agent;

import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.SettingRequest;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.ConfigSettingsList;
import com.garsazo.zda.ml.data.response.GroupList;
import com.garsazo.zda.ml.data.response.ResponseItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The configuration the server sends: settings by id (1-1000 boolean, 1001-2000 int, 2001-3000
 * string, 3001-4000 long), each with the time the server last changed it, kept in the
 * SettingsStore ("cfg.<id>", "cfgTime.<id>") over built-in defaults.
 */
public class ConfigurationManager
{
  private static final Map<Integer, String> DEFAULTS = new HashMap<Integer, String>();

  static {
    DEFAULTS.put(1, "true");     // location updates enabled
    DEFAULTS.put(2, "true");     // message tracking enabled
    DEFAULTS.put(3, "true");     // HTTP transactions enabled
    DEFAULTS.put(4, "true");     // location caching enabled
    DEFAULTS.put(1001, "900");   // location update interval, s
    DEFAULTS.put(1002, "100");   // location shot accuracy, m
    DEFAULTS.put(1003, "60");    // location shot timeout, s
    DEFAULTS.put(1004, "3");     // HTTP attempts
    DEFAULTS.put(1005, "50");    // location cache size
    DEFAULTS.put(1006, "3600");  // configuration poll interval, s
    DEFAULTS.put(1007, "300");   // trigger scan interval, s
    DEFAULTS.put(1013, "2");     // log level
    DEFAULTS.put(1014, "65536"); // log capacity
    DEFAULTS.put(1019, "0");     // RSSI range for movement, 0 off
  }

  private final Vector<Integer> triggerGroupIds = new Vector<Integer>();

  private SettingsStore store()
  {
    return ZdaAgent.getInstance().getSettingsStore();
  }

  private String get(int id)
  {
    String value = store().getSetting("cfg." + id);
    return value != null || store().getSetting("cfgTime." + id) != null ? value : DEFAULTS.get(id);
  }

  public boolean getBooleanSetting(int id)
  {
    return "true".equalsIgnoreCase(get(id));
  }

  public int getIntSetting(int id)
  {
    String value = get(id);
    return value == null ? 0 : Integer.parseInt(value);
  }

  public long getLongSetting(int id)
  {
    String value = get(id);
    return value == null ? 0L : Long.parseLong(value);
  }

  public String getStringSetting(int id)
  {
    return get(id);
  }

  public void setSetting(int id, boolean value)
  {
    setSetting(id, Boolean.toString(value));
  }

  public void setSetting(int id, int value)
  {
    setSetting(id, Integer.toString(value));
  }

  public void setSetting(int id, long value)
  {
    setSetting(id, Long.toString(value));
  }

  public void setSetting(int id, String value)
  {
    store().setSetting("cfg." + id, value);
    if (value == null) {
      store().setSetting("cfgTime." + id, "0");
    }
  }

  /** The setting ids this agent knows (the defaults and any the server has sent). */
  public Set<Integer> getConfigTypes()
  {
    Set<Integer> types = new TreeSet<Integer>(DEFAULTS.keySet());
    String known = store().getSetting("cfgTypes");
    if (known != null) {
      for (String id : known.split(",")) {
        types.add(Integer.valueOf(id));
      }
    }
    return types;
  }

  /** The stored value of a long-valued attribute of a setting (3001: when the server changed it). */
  public long getLongSettingForType(int type, int attribute)
  {
    String value = store().getSetting((attribute == 3001 ? "cfgTime." : "cfgAttr" + attribute + ".") + type);
    return value == null ? 0L : Long.parseLong(value);
  }

  public Vector<Integer> getTriggerGroupIds()
  {
    return triggerGroupIds;
  }

  /** Stores the settings of a configuration response and sets up the trigger rules it carries. */
  public synchronized void update(ConfigResponse response)
  {
    ConfigList list = response.response.getValue();
    if (list == null) {
      return;
    }
    ConfigSettingsList settings = list.configs.getValue();
    if (settings != null) {
      Set<Integer> types = getConfigTypes();
      if (list.flushCache.isSet) {
        // A full configuration: settings it leaves out go back to their defaults.
        for (Integer id : types) {
          store().setSetting("cfg." + id, null);
          store().setSetting("cfgTime." + id, null);
        }
      }
      for (SettingRequest item : settings.items()) {
        int id = item.type.getValue(0);
        store().setSetting("cfg." + id, item.value.getValue(null));
        store().setSetting("cfgTime." + id, Long.toString(item.lastModified.getValue(0L)));
        types.add(id);
      }
      StringBuilder sb = new StringBuilder();
      for (Integer id : types) {
        sb.append(sb.length() > 0 ? "," : "").append(id);
      }
      store().setSetting("cfgTypes", sb.toString());
    }
    GroupList groups = list.groups.getValue();
    if (groups != null) {
      triggerGroupIds.clear();
      for (ResponseItem group : groups.items()) {
        triggerGroupIds.add(group.groupId.getValue(0));
      }
    }
    ZdaAgent.getInstance().getTriggerManager().setupTriggers(response);
  }
}
