package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of AuxParamNode.
 */
public class ActionParamList extends MlList<AuxParamNode>
{
  public ActionParamList(byte type)
  {
    super(type, AuxParamNode.class);
  }
}
