package com.garsazo.platform.transport;

/**
 * Registration with a push service and the push id it gives.
 */
public interface PushRegistrar
{
  void setListener(PushListener listener);

  void clearListener();

  void register();

  void storeRegistrationId(String pushId);

  String getRegistrationId();

  int getRegistrationType();

  int getServiceType();
}
