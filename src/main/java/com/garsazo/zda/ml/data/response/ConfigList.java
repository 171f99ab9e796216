package com.garsazo.zda.ml.data.response;

import com.garsazo.zda.ml.MlField;
import com.garsazo.zda.ml.MlMessage;
import com.garsazo.zda.ml.types.ValueList;

/**
 * Body of a response: the result of the transaction and its parts.
 */
public class ConfigList extends MlMessage
{
  public final MlField<Integer> result = new MlField<Integer>(1, Integer.class);
  public final MlField<String> error = new MlField<String>(2, String.class);
  public final MlField<ConfigSettingsList> configs = new MlField<ConfigSettingsList>(3, ConfigSettingsList.class);
  public final MlField<EventIdsResponse> eventIds = new MlField<EventIdsResponse>(4, EventIdsResponse.class);
  public final MlField<ValueList> flushCache = new MlField<ValueList>(5, ValueList.class);
  public final MlField<GroupList> groups = new MlField<GroupList>(6, GroupList.class);
  public final MlField<TriggerActionConfig> actionConfig = new MlField<TriggerActionConfig>(7, TriggerActionConfig.class);
  public final MlField<BlacklistConfig> blacklistConfig = new MlField<BlacklistConfig>(8, BlacklistConfig.class);
  public final MlField<LocationResponse> location = new MlField<LocationResponse>(9, LocationResponse.class);
  public final MlField<IdentitiesResponse> identities = new MlField<IdentitiesResponse>(10, IdentitiesResponse.class);
  public final MlField<Integer> messageCount = new MlField<Integer>(11, Integer.class);
  public final MlField<Integer> newMessages = new MlField<Integer>(12, Integer.class);
  public final MlField<Integer> eventCount = new MlField<Integer>(13, Integer.class);
  public final MlField<Integer> newEvents = new MlField<Integer>(14, Integer.class);
  public final MlField<Long> messageTimestamp = new MlField<Long>(15, Long.class);
  public final MlField<String> clientToken = new MlField<String>(16, String.class);
  public final MlField<String> xml = new MlField<String>(17, String.class);
  public final MlField<String> clientId = new MlField<String>(18, String.class);
  public final MlField<String> projectName = new MlField<String>(19, String.class);

  public ConfigList(byte type)
  {
    super(type);
  }
}
