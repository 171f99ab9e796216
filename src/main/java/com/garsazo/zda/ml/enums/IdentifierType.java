package com.garsazo.zda.ml.enums;

import com.garsazo.zda.ml.MlEnum;

/**
 * A kind of device identifier asked for with a location update.
 */
public class IdentifierType extends MlEnum
{
  public IdentifierType(byte type)
  {
    super(type);
  }
}
