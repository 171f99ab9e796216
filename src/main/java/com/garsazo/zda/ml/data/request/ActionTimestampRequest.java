package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * Time of the trigger actions the device holds.
 */
public class ActionTimestampRequest extends MlMessage
{
  public final MlField<Long> timestamp = new MlField<Long>(1, Long.class);

  public ActionTimestampRequest(byte type)
  {
    super(type);
  }
}
