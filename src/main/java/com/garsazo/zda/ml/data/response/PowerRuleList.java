package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of PowerRule.
 */
public class PowerRuleList extends MlList<PowerRule>
{
  public PowerRuleList(byte type)
  {
    super(type, PowerRule.class);
  }
}
