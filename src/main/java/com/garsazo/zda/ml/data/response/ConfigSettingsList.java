package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;
import com.garsazo.zda.ml.data.request.SettingRequest;

/**
 * A list of SettingRequest.
 */
public class ConfigSettingsList extends MlList<SettingRequest>
{
  public ConfigSettingsList(byte type)
  {
    super(type, SettingRequest.class);
  }
}
