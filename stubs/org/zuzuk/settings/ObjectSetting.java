// Stand-in for the org.zuzuk helper library (not served by any registry): a Serializable value,
// stored Java-serialized as Base64; a value its validator refuses reads as absent.
package org.zuzuk.settings;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSetting<T> extends Setting<T>
{
  private final ValueValidator<T> validator;

  public ObjectSetting(String name)
  {
    this(name, null, null);
  }

  public ObjectSetting(String name, ValueValidator<T> validator)
  {
    this(name, null, validator);
  }

  public ObjectSetting(String name, T defaultValue)
  {
    this(name, defaultValue, null);
  }

  private ObjectSetting(String name, T defaultValue, ValueValidator<T> validator)
  {
    super(name, defaultValue);
    this.validator = validator;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected T read(SharedPreferences preferences, String key) throws Exception
  {
    byte[] bytes = Base64.decode(preferences.getString(key, ""), Base64.NO_WRAP);
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
    try {
      T value = (T) in.readObject();
      return validator == null || validator.isValid(value) ? value : null;
    }
    finally {
      in.close();
    }
  }

  @Override
  protected void write(SharedPreferences.Editor editor, String key, T value)
  {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(value);
      out.close();
      editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
    catch (IOException e) {
      throw new IllegalArgumentException("Not serializable: " + key, e);
    }
  }
}
