package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * An uploaded debug log.
 */
public class SendLogRequest extends MlMessage
{
  public final MlField<Integer> logType = new MlField<Integer>(1, Integer.class);
  public final MlField<Integer> platform = new MlField<Integer>(2, Integer.class);
  public final MlField<Long> timestamp = new MlField<Long>(3, Long.class);
  public final MlField<byte[]> data = new MlField<byte[]>(4, byte[].class);

  public SendLogRequest(byte type)
  {
    super(type);
  }
}
