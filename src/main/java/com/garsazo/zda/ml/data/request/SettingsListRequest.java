package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlList;

/**
 * A list of SettingRequest.
 */
public class SettingsListRequest extends MlList<SettingRequest>
{
  public SettingsListRequest(byte type)
  {
    super(type, SettingRequest.class);
  }
}
