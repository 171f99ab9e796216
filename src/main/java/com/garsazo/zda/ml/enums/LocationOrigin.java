package com.garsazo.zda.ml.enums;

import com.garsazo.zda.ml.MlEnum;

/**
 * How the server located the device: 0 GPS, 1 cell id, 2 Wi-Fi.
 */
public class LocationOrigin extends MlEnum
{
  public LocationOrigin(byte type)
  {
    super(type);
  }
}
