package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of TriggerActionEntry.
 */
public class TriggerActionList extends MlList<TriggerActionEntry>
{
  public TriggerActionList(byte type)
  {
    super(type, TriggerActionEntry.class);
  }
}
