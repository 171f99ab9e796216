package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of MacMatchEntry.
 */
public class MacMatchList extends MlList<MacMatchEntry>
{
  public MacMatchList(byte type)
  {
    super(type, MacMatchEntry.class);
  }
}
