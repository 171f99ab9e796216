package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * The Wi-Fi blacklist and its time.
 */
public class BlacklistConfig extends MlMessage
{
  public final MlField<Long> timestamp = new MlField<Long>(1, Long.class);
  public final MlField<BlacklistList> blacklist = new MlField<BlacklistList>(2, BlacklistList.class);

  public BlacklistConfig(byte type)
  {
    super(type);
  }
}
