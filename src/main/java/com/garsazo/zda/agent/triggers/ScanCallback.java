package com.garsazo.zda.agent.triggers;

/**
 * Told when a trigger scan has been evaluated: whether anything fired, and the events.
 */
public interface ScanCallback
{
  void onComplete(boolean triggered, TriggerSink sink);
}
