package com.garsazo.zda.agent.broker;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.Credentials;
import com.garsazo.zda.agent.ErrorNotifier;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;

/**
 * Checks an API key and password with the server (transaction type 2). On success the server's
 * account, project and token are kept, the client gets its own token and the configuration is
 * fetched.
 */
public class AuthenticateTask extends TransactionBroker
{
  private final String apiKey;
  private final String password;
  private final ZDAEventListener listener;

  public AuthenticateTask(String apiKey, String password, ZDAEventListener listener)
  {
    super(2);
    this.apiKey = apiKey;
    this.password = password;
    this.listener = listener;
  }

  @Override
  public void execute()
  {
    boolean success = false;
    try {
      loadSettings();
      if (!enabled) {
        ErrorNotifier.notifyError(listener, 2);
      } else {
        ConfigResponse msg = createRequest();
        TriggerStatusRequest request = msg.request.create();
        request.apiKey.setValue(apiKey);
        request.password.setValue(password);
        byte[] reply = transmitBytes(MlCodec.encode(msg));
        if (reply == null) {
          ErrorNotifier.notifyError(listener, 2);
        } else {
          ConfigList config = MlCodec.decode(reply).response.getValue();
          if (config == null) {
            ErrorNotifier.notifyError(listener, 7);
          } else if (parseGenericResponse(config, type, null)) {
            ZdaAgent.getInstance().getSettingsStore().setSetting("serverToken", config.clientToken.getValue(null));
            Credentials credentials = ZdaAgent.getInstance().getCredentialsManager();
            credentials.updateCredentials(apiKey, password, config.clientId.getValue(null), 1,
                config.projectName.getValue(null));
            success = true;
            ZdaAgent.getInstance().getClient().requestConfiguration(false, null);
            if (listener != null) {
              listener.onAuthenticationComplete(credentials.getClientToken());
            }
          } else {
            ErrorNotifier.notifyError(listener, errorCode, config.error.getValue(""));
          }
        }
      }
    } catch (CredentialsExpiredException e) {
      ErrorNotifier.notifyError(listener, e.getCode());
    } catch (Exception e) {
      DebugLog.error("AuthenticateTask: exception - " + e.getMessage());
      ErrorNotifier.notifyError(listener, 0, e.getMessage());
    }
    notifyCallback(success, null);
  }
}
