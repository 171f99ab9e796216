package com.garsazo.zda.agent;

import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.EventIdsResponse;
import com.garsazo.zda.ml.types.LengthPrefixedString;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The campaigns (event ids) and trigger groups the server has given this device: the known event
 * ids go with each configuration request so the server sends only new ones.
 */
public class CampaignManager
{
  private final Set<String> eventIds = new LinkedHashSet<String>();
  private Vector<Integer> triggerGroupIds = new Vector<Integer>();

  /** Adds the trigger state and, unless skipping the cache, the known event ids. */
  public synchronized void addCampaigns(TriggerStatusRequest request, boolean skipCache)
  {
    ZdaAgent.getInstance().getTriggerManager().fillStatusRequest(request, skipCache);
    if (!skipCache && !eventIds.isEmpty()) {
      for (String id : eventIds) {
        LengthPrefixedString item = request.campaigns.create().newItem();
        item.value = id;
        request.campaigns.getValue().add(item);
      }
    }
  }

  public synchronized void processResponse(ConfigResponse response)
  {
    ConfigList list = response.response.getValue();
    EventIdsResponse ids = list == null ? null : list.eventIds.getValue();
    if (ids != null && ids.eventIds.isSet) {
      for (LengthPrefixedString id : ids.eventIds.getValue().items()) {
        eventIds.add(id.value);
      }
    }
  }

  /** The trigger groups in force: their rules become active. */
  public synchronized void setTriggerGroupIds(Vector<Integer> ids)
  {
    triggerGroupIds = new Vector<Integer>(ids);
    ZdaAgent.getInstance().getTriggerManager().updateActiveGroups(triggerGroupIds);
  }
}
