package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;

/**
 * A cell tower rule.
 */
public class CellTowerEntry extends MlMessage
{
  public final MlField<Integer> cellId = new MlField<Integer>(1, Integer.class);
  public final MlField<Integer> mcc = new MlField<Integer>(2, Integer.class);
  public final MlField<Integer> mnc = new MlField<Integer>(3, Integer.class);
  public final MlField<Integer> lac = new MlField<Integer>(4, Integer.class);
  public final MlField<RuleType> type = new MlField<RuleType>(5, RuleType.class);
  public final MlField<ActionKind> action = new MlField<ActionKind>(6, ActionKind.class);
  public final MlField<Integer> count = new MlField<Integer>(7, Integer.class);

  public CellTowerEntry(byte type)
  {
    super(type);
  }
}
