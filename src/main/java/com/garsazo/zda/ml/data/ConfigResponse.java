package com.garsazo.zda.ml.data;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;

/**
 * The ML envelope: a request going to the server or a response coming back.
 */
public class ConfigResponse extends MlMessage
{
  public final MlField<TriggerStatusRequest> request = new MlField<TriggerStatusRequest>(1, TriggerStatusRequest.class);
  public final MlField<ConfigList> response = new MlField<ConfigList>(2, ConfigList.class);

  public ConfigResponse()
  {
    super((byte) 0x4d);
  }
}
