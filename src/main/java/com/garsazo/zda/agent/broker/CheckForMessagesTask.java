package com.garsazo.zda.agent.broker;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.ErrorNotifier;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;

/**
 * Asks the server for the message counts (transaction type 3) and passes them to the client
 * manager; also adds the time of the last count to other requests and reads counts from their
 * replies.
 */
public class CheckForMessagesTask extends TransactionBroker
{
  private ZDAEventListener listener = null;

  public CheckForMessagesTask()
  {
    super(3);
  }

  public CheckForMessagesTask(ZDAEventListener listener)
  {
    super(3);
    this.listener = listener;
  }

  /** Sends the time of the last message count so the server can tell what is new. */
  public void addTimestamp(TriggerStatusRequest request)
  {
    String stamp = ZdaAgent.getInstance().getSettingsStore().getSetting("messageCountTimestamp");
    request.messageTimestamp.setValue(stamp == null ? 0L : Long.parseLong(stamp));
  }

  /** Passes the counts of a reply on; false if it has none. */
  public boolean handleMessageCount(ConfigList config)
  {
    if (!config.messageCount.isSet) {
      return false;
    }
    int total = config.messageCount.getValue(0);
    int fresh = config.newMessages.getValue(0);
    int events = config.eventCount.getValue(0);
    int newEvents = config.newEvents.getValue(0);
    if (config.messageTimestamp.isSet) {
      ZdaAgent.getInstance().getSettingsStore().setSetting("messageCountTimestamp",
          Long.toString(config.messageTimestamp.getValue(0L)));
    }
    String token = ZdaAgent.getInstance().getCredentialsManager().getApiKey();
    // In the order the app reads them: total, unread, unacknowledged, new since the last count.
    ZdaAgent.getInstance().getClientManager().dispatchMessageNotify(token, total, events, newEvents, fresh,
        null, null, null);
    if (listener != null) {
      listener.onMessageNotify(total, events, newEvents, fresh, null);
    }
    return true;
  }

  @Override
  public void execute()
  {
    boolean success = false;
    try {
      loadSettings();
      if (enabled) {
        ConfigResponse msg = createRequest();
        TriggerStatusRequest request = msg.request.create();
        addTimestamp(request);
        request.messageCount.setValue(true);
        byte[] reply = transmitBytes(MlCodec.encode(msg));
        if (reply != null) {
          ConfigList config = MlCodec.decode(reply).response.getValue();
          success = config != null && parseGenericResponse(config, type, null) && handleMessageCount(config);
        }
      }
    } catch (CredentialsExpiredException e) {
      errorCode = e.getCode();
      ErrorNotifier.notifyError(listener, e.getCode(), e.getMessage());
    } catch (Exception e) {
      DebugLog.error("CheckForMessagesTask: exception - " + e.getMessage());
      errorCode = 7;
    }
    notifyCallback(success, null);
  }
}
