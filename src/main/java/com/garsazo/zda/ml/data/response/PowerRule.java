package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

/**
 * A power rule: fires while the device is (or is not) charging.
 */
public class PowerRule extends MlMessage
{
  public final MlField<Boolean> charging = new MlField<Boolean>(1, Boolean.class);
  public final MlField<RuleType> type = new MlField<RuleType>(2, RuleType.class);
  public final MlField<ActionKind> action = new MlField<ActionKind>(3, ActionKind.class);

  public PowerRule(byte type)
  {
    super(type);
  }
}
