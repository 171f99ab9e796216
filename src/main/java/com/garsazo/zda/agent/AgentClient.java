package com.garsazo.zda.agent;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.broker.AuthenticateTask;
import com.garsazo.zda.agent.broker.BrokerCallback;
import com.garsazo.zda.agent.broker.CheckForMessagesTask;
import com.garsazo.zda.agent.broker.EventIdListener;
import com.garsazo.zda.agent.broker.GetConfigurationTask;
import com.garsazo.zda.agent.broker.IdentityTask;
import com.garsazo.zda.agent.broker.LocationUpdateTask;
import com.garsazo.zda.agent.broker.SendLogTask;
import com.garsazo.zda.agent.broker.SendPushIdTask;
import com.garsazo.zda.agent.broker.TransactionBroker;
import com.garsazo.zda.agent.broker.XmlRequestTask;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The agent's client to its server: each call queues a transaction task, run one at a time on
 * the broker thread.
 */
public class AgentClient
{
  private final ExecutorService broker = Executors.newSingleThreadExecutor();
  private final Map<Integer, XmlRequestTask> xmlRequests = new ConcurrentHashMap<Integer, XmlRequestTask>();

  public void submit(final TransactionBroker task, BrokerCallback callback)
  {
    if (callback != null) {
      task.setCallback(callback);
    }
    broker.execute(new Runnable()
    {
      @Override
      public void run()
      {
        try {
          task.execute();
        } catch (RuntimeException e) {
          DebugLog.error("Transaction " + task.getClass().getSimpleName() + " failed - " + e.getMessage());
        }
      }
    });
  }

  /** A request envelope carrying the agent's key, server token and GUID. */
  public ConfigResponse createRequest()
  {
    ConfigResponse msg = new ConfigResponse();
    TriggerStatusRequest request = msg.request.create();
    ZdaAgent agent = ZdaAgent.getInstance();
    request.apiKey.setValue(agent.getCredentialsManager().getApiKey());
    request.token.setValue(agent.getSettingsStore().getSetting("serverToken"));
    try {
      request.guid.setValue(agent.getGuidProvider().getGuid());
    } catch (Exception e) {
      DebugLog.warn("No GUID for the request - " + e.getMessage());
    }
    return msg;
  }

  public void authenticateUser(String apiKey, String password, ZDAEventListener listener, boolean background)
  {
    submit(new AuthenticateTask(apiKey, password, background ? null : listener), null);
  }

  public void sendXml(final int feature, String xml, ZDAEventListener listener)
  {
    XmlRequestTask task = new XmlRequestTask(feature, xml, listener);
    xmlRequests.put(feature, task);
    submit(task, new BrokerCallback()
    {
      @Override
      public void onResult(boolean success, int errorCode, Object result)
      {
        xmlRequests.remove(feature);
      }
    });
  }

  public void cancelXmlRequest(int requestId)
  {
    XmlRequestTask task = xmlRequests.remove(requestId);
    if (task != null) {
      task.cancel();
    }
  }

  public void requestMessageCountUpdate(ZDAEventListener listener)
  {
    submit(new CheckForMessagesTask(listener), null);
  }

  public void getIdentities(ZDAEventListener listener)
  {
    submit(new IdentityTask(0, null, null, listener), null);
  }

  public void setIdentityValue(String type, String value, ZDAEventListener listener)
  {
    submit(new IdentityTask(1, type, value, listener), null);
  }

  public void removeIdentityValue(String type, ZDAEventListener listener)
  {
    submit(new IdentityTask(2, type, null, listener), null);
  }

  public void registerForPush()
  {
    ZdaAgent.getInstance().getPushController().register();
  }

  /** Sends the push id (register) or withdraws it from the server. */
  public void requestStream(boolean register)
  {
    submit(new SendPushIdTask(register), null);
  }

  public void requestConfiguration(boolean skipCache, BrokerCallback callback)
  {
    submit(new GetConfigurationTask(null, skipCache), callback);
  }

  public void sendLocationUpdate(BrokerCallback callback, int delaySeconds, boolean highAccuracy, Set extraIds,
      EventIdListener listener, List customData)
  {
    final LocationUpdateTask task = new LocationUpdateTask(highAccuracy, listener, extraIds,
        ZdaAgent.getInstance().getLocationManager());
    task.setCustomData(customData);
    if (delaySeconds <= 0) {
      submit(task, callback);
    } else {
      task.setCallback(callback);
      ZdaAgent.getInstance().getTimerManager().schedule(new Runnable()
      {
        @Override
        public void run()
        {
          submit(task, null);
        }
      }, delaySeconds * 1000L);
    }
  }

  public void sendLog()
  {
    submit(new SendLogTask(), null);
  }
}
