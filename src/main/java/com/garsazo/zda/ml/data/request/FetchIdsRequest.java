package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlList;
import com.garsazo.zda.ml.enums.IdentifierType;

/**
 * A list of IdentifierType.
 */
public class FetchIdsRequest extends MlList<IdentifierType>
{
  public FetchIdsRequest(byte type)
  {
    super(type, IdentifierType.class);
  }
}
