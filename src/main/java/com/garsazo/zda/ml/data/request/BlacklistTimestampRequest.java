package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * Time of the blacklist the device holds.
 */
public class BlacklistTimestampRequest extends MlMessage
{
  public final MlField<Long> timestamp = new MlField<Long>(1, Long.class);

  public BlacklistTimestampRequest(byte type)
  {
    super(type);
  }
}
