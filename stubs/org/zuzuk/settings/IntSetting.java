// Stand-in for the org.zuzuk helper library (not served by any registry), written from this project's calls.
package org.zuzuk.settings;

import android.content.SharedPreferences;

public class IntSetting extends Setting<Integer>
{
  public IntSetting(String name)
  {
    super(name, null);
  }

  @Override
  protected Integer read(SharedPreferences preferences, String key)
  {
    return preferences.getInt(key, 0);
  }

  @Override
  protected void write(SharedPreferences.Editor editor, String key, Integer value)
  {
    editor.putInt(key, value);
  }
}
