package com.garsazo.zda.ml;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Big-endian integers of 1 to 8 bytes on streams.
 */
public class StreamUtils
{
  public static long readLong(InputStream in, int bytes) throws IOException
  {
    long value = 0;
    for (int i = 0; i < bytes; i++) {
      int b = in.read();
      if (b < 0) {
        throw new EOFException();
      }
      value = (value << 8) | b;
    }
    return value;
  }

  public static int readInt(InputStream in, int bytes) throws IOException
  {
    return (int) readLong(in, bytes);
  }

  public static void writeValue(OutputStream out, long value, int bytes) throws IOException
  {
    for (int i = bytes - 1; i >= 0; i--) {
      out.write((int) (value >>> (8 * i)) & 0xff);
    }
  }
}
