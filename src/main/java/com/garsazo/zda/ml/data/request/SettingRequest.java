package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * One setting: its type, last change and (in a response) its value.
 */
public class SettingRequest extends MlMessage
{
  public final MlField<Integer> type = new MlField<Integer>(1, Integer.class);
  public final MlField<Long> lastModified = new MlField<Long>(2, Long.class);
  public final MlField<String> value = new MlField<String>(3, String.class);

  public SettingRequest(byte type)
  {
    super(type);
  }
}
