package com.garsazo.zda.ml;

/**
 * An ML message that could not be encoded or decoded.
 */
public class MlException extends Exception
{
  public MlException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
