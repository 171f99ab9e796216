package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of WifiSsidRule.
 */
public class WifiSsidRuleList extends MlList<WifiSsidRule>
{
  public WifiSsidRuleList(byte type)
  {
    super(type, WifiSsidRule.class);
  }
}
