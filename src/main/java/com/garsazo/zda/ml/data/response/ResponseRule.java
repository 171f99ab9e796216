package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

/**
 * An iBeacon rule.
 */
public class ResponseRule extends MlMessage
{
  public final MlField<byte[]> uuid = new MlField<byte[]>(1, byte[].class);
  public final MlField<Integer> major = new MlField<Integer>(2, Integer.class);
  public final MlField<Integer> minor = new MlField<Integer>(3, Integer.class);
  public final MlField<Integer> proximity = new MlField<Integer>(4, Integer.class);
  public final MlField<Integer> rssiHigh = new MlField<Integer>(5, Integer.class);
  public final MlField<Integer> rssiLow = new MlField<Integer>(6, Integer.class);
  public final MlField<RuleType> ruleType = new MlField<RuleType>(7, RuleType.class);
  public final MlField<ActionKind> action = new MlField<ActionKind>(8, ActionKind.class);
  public final MlField<Integer> count = new MlField<Integer>(9, Integer.class);

  public ResponseRule(byte type)
  {
    super(type);
  }
}
