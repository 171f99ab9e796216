// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.settings;

import android.content.SharedPreferences;

public class StringSetting extends Setting<String>
{
  public StringSetting(String name)
  {
    super(name, null);
  }

  public StringSetting(String name, String defaultValue)
  {
    super(name, defaultValue);
  }

  @Override
  protected String read(SharedPreferences preferences, String key)
  {
    return preferences.getString(key, null);
  }

  @Override
  protected void write(SharedPreferences.Editor editor, String key, String value)
  {
    editor.putString(key, value);
  }
}
