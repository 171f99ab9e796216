package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlList;

/**
 * A list of MessageRequest.
 */
public class LocationUpdateRequest extends MlList<MessageRequest>
{
  public LocationUpdateRequest(byte type)
  {
    super(type, MessageRequest.class);
  }
}
