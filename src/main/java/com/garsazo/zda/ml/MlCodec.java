package com.garsazo.zda.ml;

import com.garsazo.zda.ml.data.ConfigResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Encodes and decodes the ML envelope (ConfigResponse) that requests and responses travel in.
 */
public class MlCodec
{
  public static byte[] encode(ConfigResponse message) throws MlException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      message.writeTo(out);
    } catch (IOException e) {
      throw new MlException("Cannot encode " + message, e);
    }
    return out.toByteArray();
  }

  public static ConfigResponse decode(byte[] bytes) throws MlException
  {
    return decodeStream(new ByteArrayInputStream(bytes));
  }

  /** The envelope read from the stream, or null if the stream is empty. */
  public static ConfigResponse decodeStream(InputStream in) throws MlException
  {
    try {
      int header = in.read();
      if (header < 0) {
        return null;
      }
      ConfigResponse message = new ConfigResponse();
      if ((byte) header != message.getType()) {
        throw new TlvException("Not an ML envelope: header " + header);
      }
      message.readFrom(in);
      return message;
    } catch (IOException e) {
      throw new MlException("Cannot decode ML", e);
    } catch (TlvException e) {
      throw new MlException("Cannot decode ML", e);
    }
  }
}
