package com.garsazo.zda.ml.enums;

import com.garsazo.zda.ml.MlEnum;

/**
 * The device's network connection (0 none, 1 mobile, 2 Wi-Fi).
 */
public class ConnectionMode extends MlEnum
{
  public ConnectionMode(byte type)
  {
    super(type);
  }
}
