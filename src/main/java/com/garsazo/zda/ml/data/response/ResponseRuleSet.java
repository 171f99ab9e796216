package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of ResponseRule.
 */
public class ResponseRuleSet extends MlList<ResponseRule>
{
  public ResponseRuleSet(byte type)
  {
    super(type, ResponseRule.class);
  }
}
