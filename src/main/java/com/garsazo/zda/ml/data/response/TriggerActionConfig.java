package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * The trigger actions and their time.
 */
public class TriggerActionConfig extends MlMessage
{
  public final MlField<Long> timestamp = new MlField<Long>(1, Long.class);
  public final MlField<TriggerActionList> actions = new MlField<TriggerActionList>(2, TriggerActionList.class);

  public TriggerActionConfig(byte type)
  {
    super(type);
  }
}
