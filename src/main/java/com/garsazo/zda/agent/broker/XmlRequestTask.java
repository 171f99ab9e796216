package com.garsazo.zda.agent.broker;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.ErrorNotifier;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;

/**
 * Sends an XML feature request to the server (transaction type 6) and gives the XML reply to the
 * client, unless the request was cancelled meanwhile.
 */
public class XmlRequestTask extends TransactionBroker
{
  private final int feature;
  private final String xml;
  private final ZDAEventListener listener;
  private volatile boolean cancelled = false;

  public XmlRequestTask(int feature, String xml, ZDAEventListener listener)
  {
    super(6);
    this.feature = feature;
    this.xml = xml;
    this.listener = listener;
  }

  public int getFeature()
  {
    return feature;
  }

  public void cancel()
  {
    cancelled = true;
  }

  @Override
  public void execute()
  {
    boolean success = false;
    try {
      loadSettings();
      byte[] reply = null;
      if (enabled && !cancelled) {
        ConfigResponse msg = createRequest();
        TriggerStatusRequest request = msg.request.create();
        request.feature.setValue(feature);
        request.xml.setValue(xml);
        reply = transmitBytes(MlCodec.encode(msg));
      }
      if (cancelled) {
        DebugLog.debug("XmlRequestTask: request " + feature + " cancelled");
      } else if (reply == null) {
        ErrorNotifier.notifyError(listener, 2);
      } else {
        ConfigList config = MlCodec.decode(reply).response.getValue();
        if (config != null && parseGenericResponse(config, type, null)) {
          success = true;
          if (listener != null) {
            listener.onXmlResponse(feature, config.xml.getValue(""));
          }
        } else {
          ErrorNotifier.notifyError(listener, config == null ? 7 : errorCode);
        }
      }
    } catch (CredentialsExpiredException e) {
      ErrorNotifier.notifyError(listener, e.getCode());
    } catch (Exception e) {
      DebugLog.error("XmlRequestTask: exception - " + e.getMessage());
      ErrorNotifier.notifyError(listener, 0, e.getMessage());
    }
    notifyCallback(success, null);
  }
}
