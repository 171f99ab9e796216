package com.garsazo.zda.ml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An enumerated ML value: a TLV holding one int code (written as 4 bytes) in its public value.
 */
public abstract class MlEnum extends AbstractTlv
{
  public int value;

  public MlEnum(byte type)
  {
    super(type, (byte) 2);
  }

  @Override
  public int readFrom(InputStream in) throws IOException
  {
    value = StreamUtils.readInt(in, 4);
    return 4;
  }

  @Override
  public int writeTo(OutputStream out) throws IOException
  {
    int res = super.writeTo(out);
    StreamUtils.writeValue(out, value, 4);
    return res + 4;
  }

  @Override
  public int getLength()
  {
    return 5;
  }

  @Override
  public void appendTo(StringBuffer buffer, int indent)
  {
    buffer.append(value);
  }

  @Override
  public boolean sameAs(Tlv target)
  {
    return target != null && target.getClass() == getClass() && ((MlEnum) target).value == value;
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "(" + value + ")";
  }
}
