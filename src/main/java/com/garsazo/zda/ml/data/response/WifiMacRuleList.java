package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of WifiMacRule.
 */
public class WifiMacRuleList extends MlList<WifiMacRule>
{
  public WifiMacRuleList(byte type)
  {
    super(type, WifiMacRule.class);
  }
}
