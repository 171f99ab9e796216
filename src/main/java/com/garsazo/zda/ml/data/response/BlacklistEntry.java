package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MacPrefixField;
import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * A blacklisted network: MAC prefix, SSID, mode.
 */
public class BlacklistEntry extends MlMessage
{
  public final MacPrefixField mac = new MacPrefixField(1);
  public final MlField<String> ssid = new MlField<String>(2, String.class);
  public final MlField<Integer> mode = new MlField<Integer>(3, Integer.class);

  public BlacklistEntry(byte type)
  {
    super(type);
  }
}
