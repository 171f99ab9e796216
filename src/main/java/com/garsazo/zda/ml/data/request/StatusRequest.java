package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * Device status sent with a location update.
 */
public class StatusRequest extends MlMessage
{
  public final MlField<Integer> batteryLevel = new MlField<Integer>(1, Integer.class);
  public final MlField<Boolean> charging = new MlField<Boolean>(2, Boolean.class);

  public StatusRequest(byte type)
  {
    super(type);
  }
}
