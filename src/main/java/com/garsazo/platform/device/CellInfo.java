package com.garsazo.platform.device;

/**
 * The serving cell: its id, country and network codes and location area (-1 when unknown).
 */
public class CellInfo
{
  private final int cellId;
  private final int mcc;
  private final int mnc;
  private final int lac;

  public CellInfo(int cellId, int mcc, int mnc, int lac)
  {
    this.cellId = cellId;
    this.mcc = mcc;
    this.mnc = mnc;
    this.lac = lac;
  }

  public int getCellId()
  {
    return cellId;
  }

  public int getMcc()
  {
    return mcc;
  }

  public int getMnc()
  {
    return mnc;
  }

  public int getLac()
  {
    return lac;
  }
}
