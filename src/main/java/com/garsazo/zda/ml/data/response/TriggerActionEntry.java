package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * A trigger action: id, type and parameters.
 */
public class TriggerActionEntry extends MlMessage
{
  public final MlField<Integer> id = new MlField<Integer>(1, Integer.class);
  public final MlField<Integer> type = new MlField<Integer>(2, Integer.class);
  public final MlField<ActionParamList> params = new MlField<ActionParamList>(3, ActionParamList.class);

  public TriggerActionEntry(byte type)
  {
    super(type);
  }
}
