package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * A trigger group and its rules.
 */
public class ResponseItem extends MlMessage
{
  public final MlField<Integer> groupId = new MlField<Integer>(1, Integer.class);
  public final MlField<Long> timestamp = new MlField<Long>(2, Long.class);
  public final MlField<MacMatchList> macMatches = new MlField<MacMatchList>(3, MacMatchList.class);
  public final MlField<BluetoothNameRuleList> bluetoothNameRules = new MlField<BluetoothNameRuleList>(4, BluetoothNameRuleList.class);
  public final MlField<CellTowerList> cellTowers = new MlField<CellTowerList>(5, CellTowerList.class);
  public final MlField<ResponseRuleSet> rules = new MlField<ResponseRuleSet>(6, ResponseRuleSet.class);
  public final MlField<ResponseRuleSet> negativeIBeaconRules = new MlField<ResponseRuleSet>(7, ResponseRuleSet.class);
  public final MlField<WifiMacRuleList> wifiMacRules = new MlField<WifiMacRuleList>(8, WifiMacRuleList.class);
  public final MlField<WifiResponseRuleSet> wifiRules = new MlField<WifiResponseRuleSet>(9, WifiResponseRuleSet.class);
  public final MlField<WifiSsidRuleList> wifiSsidRules = new MlField<WifiSsidRuleList>(10, WifiSsidRuleList.class);
  public final MlField<PowerRuleList> powerRules = new MlField<PowerRuleList>(11, PowerRuleList.class);

  public ResponseItem(byte type)
  {
    super(type);
  }
}
