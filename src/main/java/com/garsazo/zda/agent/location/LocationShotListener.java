package com.garsazo.zda.agent.location;

/**
 * The outcome of a location shot.
 */
public interface LocationShotListener
{
  void onShotResult(LocationUpdate location);

  void onShotError(int responseCode, String error);

  void onShotCancelled();
}
