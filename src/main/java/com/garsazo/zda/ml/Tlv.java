package com.garsazo.zda.ml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A type-length-value element of an ML message: a one-byte type header followed by a value that
 * knows its own length.
 */
public interface Tlv
{
  byte getType();

  /** Reads the value (the header byte is already read); returns the bytes read. */
  int readFrom(InputStream in) throws TlvException, IOException;

  /** Writes header and value; returns the bytes written. */
  int writeTo(OutputStream out) throws IOException;

  void appendTo(StringBuffer buffer, int indent);

  boolean sameAs(Tlv target);

  byte getFlags();

  int getLength();

  void reset();

  void release();
}
