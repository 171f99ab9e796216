package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * Configuration request: the platform and the setting types known with their last change.
 */
public class ConfigurationRequest extends MlMessage
{
  public final MlField<Integer> platform = new MlField<Integer>(1, Integer.class);
  public final MlField<SettingsListRequest> settings = new MlField<SettingsListRequest>(2, SettingsListRequest.class);

  public ConfigurationRequest(byte type)
  {
    super(type);
  }
}
