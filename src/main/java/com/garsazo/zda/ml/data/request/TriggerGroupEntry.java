package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * A trigger group the device holds and its time.
 */
public class TriggerGroupEntry extends MlMessage
{
  public final MlField<Integer> id = new MlField<Integer>(1, Integer.class);
  public final MlField<Long> timestamp = new MlField<Long>(2, Long.class);

  public TriggerGroupEntry(byte type)
  {
    super(type);
  }
}
