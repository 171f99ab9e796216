package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of BluetoothNameRule.
 */
public class BluetoothNameRuleList extends MlList<BluetoothNameRule>
{
  public BluetoothNameRuleList(byte type)
  {
    super(type, BluetoothNameRule.class);
  }
}
