package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlList;

/**
 * A list of TriggerGroupEntry.
 */
public class TriggerGroupList extends MlList<TriggerGroupEntry>
{
  public TriggerGroupList(byte type)
  {
    super(type, TriggerGroupEntry.class);
  }
}
