package com.garsazo.zda.agent.triggers;

import com.garsazo.zda.ml.data.ConfigResponse;

/**
 * A trigger handler: keeps the rules of one kind from the server's configuration and evaluates
 * them against the readings of a scan.
 */
public interface Trigger
{
  /** Marks in the readings what this handler needs scanned. */
  void prepare(SensorData data);

  int countActive();

  void updateActiveFlags();

  void applyConfig(ConfigResponse response);

  /** True if a rule fired; its action went into the sink. */
  boolean evaluate(SensorData data, TriggerSink sink);
}
