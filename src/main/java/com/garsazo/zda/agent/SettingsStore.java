package com.garsazo.zda.agent;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsazo.platform.util.AppContext;

/**
 * The agent's named string settings (credentials, server URL, GUID, flags), kept in the app's
 * preferences "ZDAAgentSettings"; a null value removes a setting.
 */
public class SettingsStore
{
  private SharedPreferences preferences = null;
  private Context context = null;

  /** Opens the preferences of the current app context. */
  public synchronized void load()
  {
    if (preferences == null || context != AppContext.getContext()) {
      context = AppContext.getContext();
      preferences = context.getSharedPreferences("ZDAAgentSettings", Context.MODE_PRIVATE);
    }
  }

  public synchronized String getSetting(String name)
  {
    load();
    return preferences.getString(name, null);
  }

  public synchronized void setSetting(String name, String value)
  {
    load();
    if (value == null) {
      preferences.edit().remove(name).commit();
    } else {
      preferences.edit().putString(name, value).commit();
    }
  }

  public boolean getBooleanSetting(String name, boolean defaultValue)
  {
    String value = getSetting(name);
    return value == null ? defaultValue : value.equalsIgnoreCase("true");
  }

  /** The account the server gave at authentication (its client id). */
  public String getAccountId()
  {
    return getSetting("client_id");
  }
}
