package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * Push id registration.
 */
public class PushRegistrationRequest extends MlMessage
{
  public final MlField<Boolean> register = new MlField<Boolean>(1, Boolean.class);
  public final MlField<String> pushId = new MlField<String>(2, String.class);
  public final MlField<Integer> serviceType = new MlField<Integer>(3, Integer.class);
  public final MlField<Integer> serviceVersion = new MlField<Integer>(4, Integer.class);

  public PushRegistrationRequest(byte type)
  {
    super(type);
  }
}
