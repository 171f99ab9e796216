package com.garsazo.zda.ml.types;

import com.garsazo.zda.ml.MlEnum;

/**
 * The action a trigger rule takes when it fires.
 */
public class ActionKind extends MlEnum
{
  public ActionKind(byte type)
  {
    super(type);
  }
}
