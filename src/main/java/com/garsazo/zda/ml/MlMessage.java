package com.garsazo.zda.ml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An ML message: a TLV whose value is a 4-byte length and the set fields (its public MlField
 * members), each written under its own tag.
 */
public abstract class MlMessage extends AbstractTlv
{
  public MlMessage(byte type)
  {
    super(type, (byte) 16);
  }

  public List<MlField<?>> fields()
  {
    List<MlField<?>> fields = new ArrayList<MlField<?>>();
    for (Field f : getClass().getFields()) {
      if (MlField.class.isAssignableFrom(f.getType())) {
        try {
          fields.add((MlField<?>) f.get(this));
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return fields;
  }

  @Override
  public int writeTo(OutputStream out) throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (MlField<?> field : fields()) {
      field.writeTo(body);
    }
    int res = super.writeTo(out);
    StreamUtils.writeValue(out, body.size(), 4);
    body.writeTo(out);
    return res + 4 + body.size();
  }

  @Override
  public int readFrom(InputStream in) throws TlvException, IOException
  {
    int length = StreamUtils.readInt(in, 4);
    int read = 0;
    List<MlField<?>> fields = fields();
    while (read < length) {
      byte tag = (byte) StreamUtils.readInt(in, 1);
      MlField<?> field = null;
      for (MlField<?> f : fields) {
        if (f.tag == tag) {
          field = f;
        }
      }
      if (field == null) {
        throw new TlvException("Unknown tag " + tag + " in " + getClass().getSimpleName());
      }
      read += 1 + field.readFrom(in);
    }
    if (read != length) {
      throw new TlvException("Length mismatch in " + getClass().getSimpleName());
    }
    return 4 + length;
  }

  @Override
  public int getLength()
  {
    int length = 5;
    for (MlField<?> field : fields()) {
      length += field.getLength();
    }
    return length;
  }

  @Override
  public void appendTo(StringBuffer buffer, int indent)
  {
    buffer.append(getClass().getSimpleName()).append('{');
    for (Field f : getClass().getFields()) {
      try {
        Object field = f.get(this);
        if (field instanceof MlField && ((MlField<?>) field).isSet) {
          Object value = ((MlField<?>) field).getValue();
          buffer.append(' ').append(f.getName()).append('=');
          if (value instanceof Tlv) {
            ((Tlv) value).appendTo(buffer, indent + 1);
          } else {
            buffer.append(field);
          }
        }
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    buffer.append(" }");
  }

  @Override
  public boolean sameAs(Tlv target)
  {
    return target != null && target.getClass() == getClass() && toString().equals(target.toString());
  }

  @Override
  public void release()
  {
    for (MlField<?> field : fields()) {
      field.clear();
    }
  }

  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    appendTo(sb, 0);
    return sb.toString();
  }
}
