// Stand-in for the org.zuzuk helper library (not served by any registry): a typed value kept in
// SharedPreferences under its name; every set broadcasts an intent whose action is that name.
package org.zuzuk.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class Setting<T>
{
  private static final String PREFERENCES = "settings";

  private final String name;
  private final T defaultValue;

  protected Setting(String name, T defaultValue)
  {
    this.name = name;
    this.defaultValue = defaultValue;
  }

  public String getName()
  {
    return name;
  }

  public T get(Context context)
  {
    SharedPreferences preferences = getPreferences(context);
    synchronized (Setting.class) {
      if (!preferences.contains(name)) {
        return defaultValue;
      }
      try {
        T value = read(preferences, name);
        return value != null ? value : defaultValue;
      }
      catch (Exception e) {
        return defaultValue;
      }
    }
  }

  public void set(Context context, T value)
  {
    SharedPreferences.Editor editor = getPreferences(context).edit();
    synchronized (Setting.class) {
      if (value == null) {
        editor.remove(name);
      }
      else {
        write(editor, name, value);
      }
      editor.commit();
    }
    context.sendBroadcast(new Intent(name));
  }

  protected abstract T read(SharedPreferences preferences, String key) throws Exception;

  protected abstract void write(SharedPreferences.Editor editor, String key, T value);

  private static SharedPreferences getPreferences(Context context)
  {
    return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }
}
