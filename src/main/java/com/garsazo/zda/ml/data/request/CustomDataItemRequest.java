package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * A key and value of custom data.
 */
public class CustomDataItemRequest extends MlMessage
{
  public final MlField<String> key = new MlField<String>(1, String.class);
  public final MlField<String> value = new MlField<String>(2, String.class);

  public CustomDataItemRequest(byte type)
  {
    super(type);
  }
}
