package com.garsazo.zda.agent.broker;

/**
 * The server refused the agent's credentials or token; the code is an ErrorMessages code.
 */
public class CredentialsExpiredException extends Exception
{
  private final int code;

  public CredentialsExpiredException(int code, String message)
  {
    super(message);
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }
}
