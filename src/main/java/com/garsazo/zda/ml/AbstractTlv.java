package com.garsazo.zda.ml;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the TLV types: holds the type (the tag written as the one-byte header) and the kind of
 * value (0 string, 4 MAC address, 9 MAC prefix, 16 message, 17 list).
 */
public abstract class AbstractTlv implements Tlv
{
  protected byte type;
  protected byte kind;

  public AbstractTlv(byte type, byte kind)
  {
    this.type = type;
    this.kind = kind;
  }

  @Override
  public byte getType()
  {
    return type;
  }

  /** Writes the one-byte header. */
  @Override
  public int writeTo(OutputStream outStream) throws IOException
  {
    outStream.write(type);
    return 1;
  }

  /** The header's size; subclasses add their value's. */
  @Override
  public int getLength()
  {
    return 1;
  }

  @Override
  public byte getFlags()
  {
    return kind;
  }

  @Override
  public void reset()
  {
  }

  @Override
  public void release()
  {
  }
}
