package com.garsazo.zda.ml.enums;

import com.garsazo.zda.ml.MlEnum;

/**
 * The kind of a trigger rule (its codes are read by TriggerCodes).
 */
public class RuleType extends MlEnum
{
  public RuleType(byte type)
  {
    super(type);
  }
}
