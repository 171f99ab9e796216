package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * Identity get (0), set (1) or remove (2).
 */
public class IdentityRequest extends MlMessage
{
  public final MlField<Integer> action = new MlField<Integer>(1, Integer.class);
  public final MlField<String> type = new MlField<String>(2, String.class);
  public final MlField<String> value = new MlField<String>(3, String.class);

  public IdentityRequest(byte type)
  {
    super(type);
  }
}
