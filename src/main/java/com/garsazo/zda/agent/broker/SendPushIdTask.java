package com.garsazo.zda.agent.broker;

import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.transport.PushService;
import com.garsazo.zda.agent.ConfigurationManager;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.MlException;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.PushRegistrationRequest;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;

import java.io.IOException;

/**
 * Send the Push ID for this device along with the platform.
 * Nothing is sent until setting 1 of the configuration is enabled.
 */
public class SendPushIdTask extends TransactionBroker {

    /**
     * Set from parseGenericResponse. execute ignores parseResponse's return value, which only
     * means the reply decoded.
     */
    private boolean success = false;

    /**
     * True registers and false unregisters. Only a successful registration stores the push id.
     */
    private boolean register = true;
    
    private String pushId = null;

    public SendPushIdTask(boolean register) {
        // Transaction type 4, also passed to parseGenericResponse.
        super(4);
        this.register = register;
    }

    /** 
     * parses a the Push Id registration ML response and executes the
     * appropriate actions of the response 
     * 
     * @param in the response bytes
     * @return boolean false if the response could not be decoded
     * @throws IOException
     */
    private boolean parseResponse(byte[] in)
    throws CredentialsExpiredException, MlException, IOException {

        boolean success = false;

        ConfigResponse response = MlCodec.decode(in);
        if (response != null) {
            DebugLog.debug("SendPushIdTask: ML decoded successfully");
	        success = true;
			DebugLog.debug(response.toString());
            
			ConfigList resp = (ConfigList)response.response.getValue();
	        if(resp != null){
	        	this.success = parseGenericResponse(resp, 
	                    4, null);
	        }
        } 
        return success;
    }

    /** 
     * builds a registration request ML request and returns the 
     * request bytes
     * 
     * @return byte[]
     */
    private byte[] buildRequest() throws Exception {

        ConfigResponse msgResp = createRequest();
        TriggerStatusRequest trigger = (TriggerStatusRequest)msgResp.request.create();

        PushRegistrationRequest registrationReq =
            (PushRegistrationRequest)trigger.pushRegistration.create();

        registrationReq.register.setValue(this.register);
        registrationReq.pushId.setValue(this.pushId);
        registrationReq.serviceType.setValue(PushService.getServiceType());
        registrationReq.serviceVersion.setValue(PushService.getServiceVersion());

        DebugLog.debug("SendPushIdTask: ML request - "
                + msgResp.toString());

        return MlCodec.encode(msgResp);
    }

    /*
     * Thread run method
     */
    @Override
    public void execute() {
        DebugLog.debug("SendPushIdTask: execute() called");
        
        // Get the device settings
        ConfigurationManager config =
            ZdaAgent.getInstance().getConfigurationManager();

        // While setting 1 is off, nothing is sent and success is reported with no retry delay.
        if (config.getBooleanSetting(1)) {
            this.pushId = PushService.getPushId();
            if (StringUtils2.isEmpty(this.pushId)) {
                DebugLog.warn("SendPushIdTask: Haven't got push ID, can't send it to server yet.");
                // A missing push id is reported as success, and no registration delay is set.
                notifyCallback(true, null);
            } else {
                //check if push id is already sent to server with this push id. no point in sending it again.
                String existingPushId = ZdaAgent.getInstance().getSettingsStore().getSetting("pushId"); 
                // Compared with the id stored after the last successful registration. A match
                // skips sending, whatever the register flag is.
                if(existingPushId != null && existingPushId.equals(this.pushId)){
                    DebugLog.debug("SendPushIdTask: Push ID already sent to server, no need to send it again.");
                    notifyCallback(true, null);
                }else{
                    // either push id has not been sent yet or it has changed
                    try {
                        loadSettings();
       
                        // If disabled, success stays false, so the registration delay below
                        // applies and false is reported.
                        if (enabled) {
                            byte[] msgBytes = buildRequest();
                            msgBytes = transmitBytes(msgBytes);           
                            if (msgBytes != null) {
                                parseResponse(msgBytes);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception counts as failure and leads to the delayed retry.
                        this.success = false;
                    }
                    
                    if(this.success){
                        if(this.register){
                            DebugLog.debug("SendPushIdTask: Registered for push successfully");
                            //store push id after a successful registration
                            ZdaAgent.getInstance().getSettingsStore().setSetting("pushId",this.pushId);
                        }else{
                            DebugLog.debug("SendPushIdTask: Unregistered for push successfully");
                        }
                    }else{
                        // delay the next push registration attempt
                        ZdaAgent.getInstance().getPushController().scheduleRetry(300); 
                    }
                    
                    notifyCallback(this.success, null);
                    
                    DebugLog.debug("SendPushIdTask: execute() completed");        
                }  
            }
        } else {
            DebugLog.warn("SendPushIdTask: Haven't yet registered with Acme server, can't send push ID yet.");
            notifyCallback(true, null);
        }
    }

}
