package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlList;

/**
 * A list of CustomDataItemRequest.
 */
public class CustomDataRequest extends MlList<CustomDataItemRequest>
{
  public CustomDataRequest(byte type)
  {
    super(type, CustomDataItemRequest.class);
  }
}
