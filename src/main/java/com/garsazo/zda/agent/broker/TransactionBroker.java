package com.garsazo.zda.agent.broker;

import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.transport.HttpTransport;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.response.ConfigList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One transaction type with the server: a task builds its ML request, posts it to the server URL
 * setting through the platform's HTTP transport, reads the reply and tells its callback.
 */
public abstract class TransactionBroker
{
  /** The transaction type (0 configuration, 1 location, 4 push id, 5 log, 10 identity…). */
  protected final int type;
  /** Whether requests may be sent now (loadSettings). */
  protected boolean enabled = false;
  protected int requestLength = 0;
  protected Transaction.Status status = Transaction.Status.PENDING;
  /** The ErrorMessages code of the last failure, 0 if none. */
  protected int errorCode = 0;

  private BrokerCallback callback = null;
  private HttpTransport transport = null;
  private String serverUrl = null;

  public TransactionBroker(int type)
  {
    this.type = type;
  }

  public void setCallback(BrokerCallback callback)
  {
    this.callback = callback;
  }

  public abstract void execute();

  /** Requests go out only with a server URL and while HTTP is enabled (setting 3). */
  protected void loadSettings()
  {
    ZdaAgent agent = ZdaAgent.getInstance();
    serverUrl = agent.getSettingsStore().getSetting("serverUrl");
    enabled = serverUrl != null && agent.getConfigurationManager().getBooleanSetting(3);
    if (!enabled) {
      errorCode = 2;
    }
  }

  protected ConfigResponse createRequest()
  {
    return ZdaAgent.getInstance().getClient().createRequest();
  }

  /** Posts the request; the reply's stream, or null (status FAILED) if there was none. */
  protected InputStream transmitStream(InputStream request)
  {
    int attempts = Math.max(1, ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1004));
    transport = PlatformRegistry.getInstance().createTransport();
    InputStream in = transport.post(serverUrl, request, false, attempts);
    status = in != null ? Transaction.Status.SENT : Transaction.Status.FAILED;
    if (in == null) {
      errorCode = 2;
    }
    return in;
  }

  /** Posts the request and reads the whole reply; null if it failed. */
  protected byte[] transmitBytes(byte[] request) throws IOException
  {
    requestLength = request.length;
    InputStream in = transmitStream(new ByteArrayInputStream(request));
    try {
      if (in == null) {
        return null;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
        out.write(buf, 0, n);
      }
      in.close();
      return out.toByteArray();
    } finally {
      finishTransaction();
    }
  }

  protected void finishTransaction()
  {
    if (transport != null) {
      transport.disconnect();
      transport = null;
    }
  }

  protected void notifyCallback(boolean success, Object result)
  {
    if (callback != null) {
      try {
        callback.onResult(success, success ? 0 : errorCode, result);
      } catch (Exception e) {
        DebugLog.error("Exception in transaction callback - " + e.getMessage());
      }
    }
  }

  /**
   * The result every response carries: true if accepted. A refused token or credentials (codes
   * 1, 5, 10) clears the token and throws; other errors go into the buffer.
   */
  protected boolean parseGenericResponse(ConfigList config, int transactionType, StringBuffer error)
      throws CredentialsExpiredException
  {
    int result = config.result.getValue(0);
    if (result == 0) {
      errorCode = 0;
      return true;
    }
    errorCode = result;
    String text = config.error.getValue("");
    DebugLog.warn("Transaction " + transactionType + " refused (" + result + ") " + text);
    if (result == 1 || result == 5 || result == 10) {
      ZdaAgent.getInstance().getSettingsStore().setSetting("serverToken", null);
      throw new CredentialsExpiredException(result, text);
    }
    if (error != null) {
      error.append(text);
    }
    return false;
  }
}
