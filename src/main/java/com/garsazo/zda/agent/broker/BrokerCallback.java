package com.garsazo.zda.agent.broker;

/**
 * Told when a server transaction has finished: whether it succeeded, an error code (0 none) and
 * the task's result.
 */
public interface BrokerCallback
{
  void onResult(boolean success, int errorCode, Object result);
}
