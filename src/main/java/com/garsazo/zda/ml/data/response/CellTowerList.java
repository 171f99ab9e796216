package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of CellTowerEntry.
 */
public class CellTowerList extends MlList<CellTowerEntry>
{
  public CellTowerList(byte type)
  {
    super(type, CellTowerEntry.class);
  }
}
