package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlList;

/**
 * A list of IdentityResponse.
 */
public class IdentitiesResponse extends MlList<IdentityResponse>
{
  public IdentitiesResponse(byte type)
  {
    super(type, IdentityResponse.class);
  }
}
