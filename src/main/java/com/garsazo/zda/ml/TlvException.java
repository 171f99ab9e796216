package com.garsazo.zda.ml;

/**
 * A TLV stream that does not match the message it is read into.
 */
public class TlvException extends Exception
{
  public TlvException(String message)
  {
    super(message);
  }
}
