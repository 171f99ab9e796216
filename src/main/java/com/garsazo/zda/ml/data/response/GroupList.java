package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of ResponseItem.
 */
public class GroupList extends MlList<ResponseItem>
{
  public GroupList(byte type)
  {
    super(type, ResponseItem.class);
  }
}
