package com.garsazo.zda.agent.broker;

/**
 * Receives the event ids a server response carries.
 */
public interface EventIdListener
{
  void onEventId(String eventId);
}
