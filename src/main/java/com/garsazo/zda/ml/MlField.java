package com.garsazo.zda.ml;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One field of an ML message: its tag (the wire type byte, defined once where the field is
 * declared), the class of its value and the value itself when set. Values are Integer (4 bytes),
 * Long and Double (8), Boolean (1), String and byte[] (4-byte length and bytes), or a Tlv (an MlMessage,
 * MlList or one of ml.types), which writes itself.
 */
public class MlField<V>
{
  public final byte tag;
  private final Class<V> kind;
  private V value;
  public boolean isSet;

  public MlField(int tag, Class<V> kind)
  {
    this.tag = (byte) tag;
    this.kind = kind;
  }

  public V getValue()
  {
    return value;
  }

  public V getValue(V defaultValue)
  {
    return isSet ? value : defaultValue;
  }

  public void setValue(V value)
  {
    this.value = value;
    isSet = value != null;
  }

  /** The value of a Tlv field, made and set first if the field is not set. */
  public V create()
  {
    if (!isSet) {
      setValue(newValue());
    }
    return value;
  }

  public void clear()
  {
    setValue(null);
  }

  private V newValue()
  {
    try {
      try {
        return kind.getConstructor(byte.class).newInstance(tag);
      } catch (NoSuchMethodException e) {
        return kind.newInstance();
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot create " + kind.getName(), e);
    }
  }

  int writeTo(OutputStream out) throws IOException
  {
    if (!isSet) {
      return 0;
    }
    if (value instanceof AbstractTlv) {
      return ((Tlv) value).writeTo(out);
    }
    out.write(tag);
    if (value instanceof Tlv) {
      return 1 + ((Tlv) value).writeTo(out);
    }
    if (value instanceof Integer) {
      StreamUtils.writeValue(out, (Integer) value, 4);
      return 5;
    }
    if (value instanceof Long) {
      StreamUtils.writeValue(out, (Long) value, 8);
      return 9;
    }
    if (value instanceof Double) {
      StreamUtils.writeValue(out, Double.doubleToLongBits((Double) value), 8);
      return 9;
    }
    if (value instanceof Boolean) {
      out.write((Boolean) value ? 1 : 0);
      return 2;
    }
    byte[] bytes = value instanceof String ? ((String) value).getBytes("UTF-8") : (byte[]) value;
    StreamUtils.writeValue(out, bytes.length, 4);
    out.write(bytes);
    return 5 + bytes.length;
  }

  @SuppressWarnings("unchecked")
  int readFrom(InputStream in) throws TlvException, IOException
  {
    Object read;
    int length;
    if (Tlv.class.isAssignableFrom(kind)) {
      Tlv tlv = (Tlv) newValue();
      length = tlv.readFrom(in);
      read = tlv;
    } else if (kind == Integer.class) {
      read = StreamUtils.readInt(in, 4);
      length = 4;
    } else if (kind == Long.class) {
      read = StreamUtils.readLong(in, 8);
      length = 8;
    } else if (kind == Double.class) {
      read = Double.longBitsToDouble(StreamUtils.readLong(in, 8));
      length = 8;
    } else if (kind == Boolean.class) {
      read = StreamUtils.readInt(in, 1) != 0;
      length = 1;
    } else {
      int size = StreamUtils.readInt(in, 4);
      if (size < 0) {
        throw new TlvException("Invalid length " + size + " for tag " + tag);
      }
      byte[] bytes = new byte[size];
      new DataInputStream(in).readFully(bytes);
      read = kind == String.class ? new String(bytes, "UTF-8") : bytes;
      length = 4 + size;
    }
    setValue((V) read);
    return length;
  }

  int getLength()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      return writeTo(out);
    } catch (IOException e) {
      return 0;
    }
  }

  @Override
  public String toString()
  {
    return value instanceof byte[] ? ((byte[]) value).length + " bytes" : String.valueOf(value);
  }
}
