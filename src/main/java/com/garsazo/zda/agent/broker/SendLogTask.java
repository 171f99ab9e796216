/*
 * Uploads the whole debug log to the server as one log message. buildRequest wraps the log text,
 * encoded as UTF-8 bytes, in a SendLog request together with the platform and a time in seconds.
 * execute sends it when the transaction is enabled and reports through notifyCallback whether
 * parseGenericResponse accepted the reply.
 */
package com.garsazo.zda.agent.broker;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.SendLogRequest;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;

/**
 * Transmits the contents of the debug logger to the server.
 */
public class SendLogTask extends TransactionBroker {
    
    public SendLogTask(){
        // The same value 5 is passed to parseGenericResponse in execute.
        super(5); 
    }

    /**
     * Builds the SendLog request.
     * @return the request array
     */
    private byte[] buildRequest() throws Exception {
        //create the bytes to send
        ConfigResponse msgResp = createRequest();
        TriggerStatusRequest configReq =
            (TriggerStatusRequest)msgResp.request.create();

        SendLogRequest sendLog =
            (SendLogRequest)configReq.sendLog.create();
        sendLog.logType.setValue(0);
        sendLog.platform.setValue(CodecUtils.getPlatform()); //current platform
        // Dividing milliseconds by 1000 gives whole seconds.
        sendLog.timestamp.setValue(System.currentTimeMillis() / 1000); //current time seconds
        // The full log text as it stands when the request is built goes out in this single
        // request.
        byte[] data = DebugLog.getInstance().getLog().getBytes("UTF-8");
        sendLog.data.setValue(data);

        return MlCodec.encode(msgResp);
    }

    @Override
    public void execute(){
        byte[] msgBytes = null;
        boolean success = false;

        DebugLog.debug("SendLogTask: execute() called");

        try {
            loadSettings();
            if (enabled) {
                msgBytes = buildRequest();
                msgBytes = transmitBytes(msgBytes);
                // success stays false when nothing comes back, when the reply holds no ConfigList,
                // or when any step throws; every exception is caught below and only logged.
                if (msgBytes != null) {
                    ConfigResponse response = MlCodec.decode(msgBytes);
                    DebugLog.debug("SendLogTask: response received - " + response.toString());
                    ConfigList configResponse =
                            (ConfigList)response.response.getValue();
                    if (configResponse != null) {
                        success = parseGenericResponse(configResponse, 5, null);
                    }
                }
            } else {
                DebugLog.warn("SendLogTask: Can't send logs, HTTP is disabled");
            }
        }catch (Exception e) {
            DebugLog.error("SendLogTask: exception - "+e.getMessage()); 
        }

        // The callback runs on every path, including when the transaction is disabled.
        notifyCallback(success, null);

        DebugLog.debug("SendLogTask: execute() completed");
    }
    
}
