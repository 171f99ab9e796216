package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.enums.LocationOrigin;
import com.garsazo.zda.ml.types.LocationFix;

/**
 * The located position.
 */
public class LocationResponse extends MlMessage
{
  public final MlField<LocationFix> fix = new MlField<LocationFix>(1, LocationFix.class);
  public final MlField<Double> latitude = new MlField<Double>(2, Double.class);
  public final MlField<Double> longitude = new MlField<Double>(3, Double.class);
  public final MlField<LocationOrigin> origin = new MlField<LocationOrigin>(4, LocationOrigin.class);

  public LocationResponse(byte type)
  {
    super(type);
  }
}
