package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;

/**
 * Privacy levels sent with a location update.
 */
public class PrivacyRequest extends MlMessage
{
  public final MlField<Integer> callInfo = new MlField<Integer>(1, Integer.class);
  public final MlField<Integer> incomingCalls = new MlField<Integer>(2, Integer.class);
  public final MlField<Integer> outgoingCalls = new MlField<Integer>(3, Integer.class);
  public final MlField<Integer> missedCalls = new MlField<Integer>(4, Integer.class);
  public final MlField<Integer> incomingMessages = new MlField<Integer>(5, Integer.class);
  public final MlField<Integer> outgoingMessages = new MlField<Integer>(6, Integer.class);

  public PrivacyRequest(byte type)
  {
    super(type);
  }
}
