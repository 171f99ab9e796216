package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of WifiResponseRule.
 */
public class WifiResponseRuleSet extends MlList<WifiResponseRule>
{
  public WifiResponseRuleSet(byte type)
  {
    super(type, WifiResponseRule.class);
  }
}
