package com.garsazo.zda.ml.data.request;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.types.ValueList;

/**
 * Body of a request: one part per transaction type, with the trigger state the device holds.
 */
public class TriggerStatusRequest extends MlMessage
{
  public final MlField<ConfigurationRequest> configuration = new MlField<ConfigurationRequest>(1, ConfigurationRequest.class);
  public final MlField<ValueList> campaigns = new MlField<ValueList>(2, ValueList.class);
  public final MlField<LocationUpdateRequest> locationUpdate = new MlField<LocationUpdateRequest>(3, LocationUpdateRequest.class);
  public final MlField<IdentityRequest> identity = new MlField<IdentityRequest>(4, IdentityRequest.class);
  public final MlField<String> imei = new MlField<String>(5, String.class);
  public final MlField<PushRegistrationRequest> pushRegistration = new MlField<PushRegistrationRequest>(6, PushRegistrationRequest.class);
  public final MlField<SendLogRequest> sendLog = new MlField<SendLogRequest>(7, SendLogRequest.class);
  public final MlField<BlacklistTimestampRequest> blacklistTimestamp = new MlField<BlacklistTimestampRequest>(8, BlacklistTimestampRequest.class);
  public final MlField<ActionTimestampRequest> actionTimestamp = new MlField<ActionTimestampRequest>(9, ActionTimestampRequest.class);
  public final MlField<TriggerGroupList> groups = new MlField<TriggerGroupList>(10, TriggerGroupList.class);
  public final MlField<Long> messageTimestamp = new MlField<Long>(11, Long.class);
  public final MlField<String> apiKey = new MlField<String>(12, String.class);
  public final MlField<String> password = new MlField<String>(13, String.class);
  public final MlField<Integer> feature = new MlField<Integer>(14, Integer.class);
  public final MlField<String> xml = new MlField<String>(15, String.class);
  public final MlField<String> token = new MlField<String>(16, String.class);
  public final MlField<String> guid = new MlField<String>(17, String.class);
  public final MlField<Boolean> messageCount = new MlField<Boolean>(18, Boolean.class);

  public TriggerStatusRequest(byte type)
  {
    super(type);
  }
}
