package com.garsazo.zda.agent.broker;

/**
 * A transaction with the server and how it went.
 */
public class Transaction
{
  public enum Status
  {
    PENDING, SENT, FAILED
  }
}
