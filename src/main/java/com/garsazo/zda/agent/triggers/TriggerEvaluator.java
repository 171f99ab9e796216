package com.garsazo.zda.agent.triggers;

import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.ml.data.response.ActionParamList;
import com.garsazo.zda.ml.data.response.AuxParamNode;
import com.garsazo.zda.ml.data.response.TriggerActionEntry;

/**
 * Performs the actions of the events a scan fired, as stored for their rules: type 1 sends a
 * location update, type 2 passes a custom message (parameter 1) to the app, type 3 fetches the
 * configuration.
 */
public class TriggerEvaluator
{
  public static final int ACTION_LOCATION_UPDATE = 1;
  public static final int ACTION_CUSTOM_MESSAGE = 2;
  public static final int ACTION_GET_CONFIGURATION = 3;

  private final TriggerManager manager;

  public TriggerEvaluator(TriggerManager manager)
  {
    this.manager = manager;
  }

  public void evaluate(TriggerSink sink, SensorData data)
  {
    for (TriggerEvent event : sink.getEvents()) {
      TriggerActionEntry action = manager.loadTriggerAction(event.getActionId());
      if (action == null) {
        DebugLog.warn("No action " + event.getActionId() + " for trigger kind " + event.getKind());
        continue;
      }
      int type = action.type.getValue(0);
      if (type == ACTION_LOCATION_UPDATE) {
        ZdaAgent.getInstance().getLocationManager().requestUpdate(false);
      } else if (type == ACTION_CUSTOM_MESSAGE) {
        String payload = param(action, 1);
        if (payload != null) {
          PlatformRegistry.getInstance().getNotificationSink().sendCustomMessage(payload);
        }
      } else if (type == ACTION_GET_CONFIGURATION) {
        ZdaAgent.getInstance().getClient().requestConfiguration(false, null);
      } else {
        DebugLog.warn("Unknown trigger action type " + type);
      }
    }
  }

  private static String param(TriggerActionEntry action, int paramId)
  {
    ActionParamList params = action.params.getValue();
    if (params != null) {
      for (AuxParamNode param : params.items()) {
        if (param.paramId.getValue(0) == paramId) {
          return param.value.getValue(null);
        }
      }
    }
    return null;
  }
}
