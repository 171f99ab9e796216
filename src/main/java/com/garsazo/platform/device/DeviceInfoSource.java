package com.garsazo.platform.device;

import com.garsazo.zda.ml.enums.ConnectionMode;

/**
 * Facts about the device, its network and the app.
 */
public interface DeviceInfoSource
{
  void setMode(ConnectionMode baseMode);

  String getModel();

  String getManufacturer();

  String getOsVersion();

  String getOsRelease();

  String getAndroidId();

  String getPhoneNumber();

  String getImei();

  int getMcc();

  String getCountryIso();

  String getImsi();

  String getOperatorName();

  int getSignalStrength();

  boolean isDataConnected();

  boolean isRoaming();

  String getLanguage();

  String getMacAddress2();

  boolean isGpsEnabled();

  boolean isNetworkLocationEnabled();

  String getPackageName2();

  String getVersionName();

  String getAppName();
}
