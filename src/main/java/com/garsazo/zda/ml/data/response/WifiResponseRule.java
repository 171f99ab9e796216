package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MacPrefixField;
import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

/**
 * A Wi-Fi MAC rule.
 */
public class WifiResponseRule extends MlMessage
{
  public final MacPrefixField mac = new MacPrefixField(1);
  public final MlField<Integer> rssiHigh = new MlField<Integer>(2, Integer.class);
  public final MlField<Integer> rssiLow = new MlField<Integer>(3, Integer.class);
  public final MlField<RuleType> ruleType = new MlField<RuleType>(4, RuleType.class);
  public final MlField<ActionKind> action = new MlField<ActionKind>(5, ActionKind.class);

  public WifiResponseRule(byte type)
  {
    super(type);
  }
}
