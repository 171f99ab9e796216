package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * One location update.
 */
public class MessageRequest extends MlMessage
{
  public final MlField<Integer> platform = new MlField<Integer>(1, Integer.class);
  public final MlField<Long> timestamp = new MlField<Long>(2, Long.class);
  public final MlField<Boolean> highAccuracy = new MlField<Boolean>(3, Boolean.class);
  public final MlField<Boolean> immediate = new MlField<Boolean>(4, Boolean.class);
  public final MlField<FetchIdsRequest> fetchIds = new MlField<FetchIdsRequest>(5, FetchIdsRequest.class);
  public final MlField<CustomDataRequest> customData = new MlField<CustomDataRequest>(6, CustomDataRequest.class);
  public final MlField<StatusRequest> status = new MlField<StatusRequest>(7, StatusRequest.class);
  public final MlField<PrivacyRequest> privacy = new MlField<PrivacyRequest>(8, PrivacyRequest.class);

  public MessageRequest(byte type)
  {
    super(type);
  }
}
