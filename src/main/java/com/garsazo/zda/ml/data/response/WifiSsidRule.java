package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

/**
 * A Wi-Fi SSID rule.
 */
public class WifiSsidRule extends MlMessage
{
  public final MlField<String> ssid = new MlField<String>(1, String.class);
  public final MlField<Integer> rssiHigh = new MlField<Integer>(2, Integer.class);
  public final MlField<Integer> rssiLow = new MlField<Integer>(3, Integer.class);
  public final MlField<RuleType> type = new MlField<RuleType>(4, RuleType.class);
  public final MlField<ActionKind> action = new MlField<ActionKind>(5, ActionKind.class);
  public final MlField<Integer> count = new MlField<Integer>(6, Integer.class);

  public WifiSsidRule(byte type)
  {
    super(type);
  }
}
