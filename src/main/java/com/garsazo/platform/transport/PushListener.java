package com.garsazo.platform.transport;

/**
 * Receives the payloads of push messages.
 */
public interface PushListener
{
  void onPushMessage(String message);
}
