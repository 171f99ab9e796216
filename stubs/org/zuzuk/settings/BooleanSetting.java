// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.settings;

import android.content.SharedPreferences;

public class BooleanSetting extends Setting<Boolean>
{
  public BooleanSetting(String name)
  {
    super(name, null);
  }

  public BooleanSetting(String name, Boolean defaultValue)
  {
    super(name, defaultValue);
  }

  @Override
  protected Boolean read(SharedPreferences preferences, String key)
  {
    return preferences.getBoolean(key, false);
  }

  @Override
  protected void write(SharedPreferences.Editor editor, String key, Boolean value)
  {
    editor.putBoolean(key, value);
  }
}
