package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * One stored identity.
 */
public class IdentityResponse extends MlMessage
{
  public final MlField<String> type = new MlField<String>(1, String.class);
  public final MlField<String> value = new MlField<String>(2, String.class);
  public final MlField<Integer> status = new MlField<Integer>(3, Integer.class);
  public final MlField<String> description = new MlField<String>(4, String.class);

  public IdentityResponse(byte type)
  {
    super(type);
  }
}
