package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of BlacklistEntry.
 */
public class BlacklistList extends MlList<BlacklistEntry>
{
  public BlacklistList(byte type)
  {
    super(type, BlacklistEntry.class);
  }
}
