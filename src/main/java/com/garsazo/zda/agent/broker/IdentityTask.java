/*
 * Sends one identity action to the server and reports the outcome to a ZDAEventListener. execute
 * checks the action, type and value, and then buildRequest encodes an IdentityRequest inside a
 * trigger request. transmitBytes sends it, and parseResponse decodes the reply and fills the
 * identities vector. The fields success and errorMessage carry the server's verdict from
 * parseResponse back to execute, which uses them to pick a listener callback or an error code.
 * Each task collects into a single vector, so one instance serves one execute call.
 */
package com.garsazo.zda.agent.broker;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.DeviceInfo;
import com.garsazo.zda.agent.ErrorNotifier;
import com.garsazo.zda.client.api.Identity;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.MlException;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.IdentityRequest;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.IdentitiesResponse;
import com.garsazo.zda.ml.data.response.IdentityResponse;

import java.io.IOException;
import java.util.Vector;

/**
 * Task to search, add or remove device identities on the server
 */
public class IdentityTask extends TransactionBroker {
    
	/**
	 * Holds the server verdict set by parseGenericResponse in parseResponse. It starts true, so it
	 * stays true when a decoded reply carries no ConfigList.
	 */
	private boolean success = true;

	private String errorMessage = "";
    
    /** List of zda.client.api.Identity */
    private Vector identities = new Vector();
    
    /**
     * Only 0, 1 and 2 pass the check in execute. Action 0 sends no type and is answered through
     * onGetIdentitiesResponse; 1 and 2 are answered through onUpdateIdentityResponse.
     */
    private int action;
    
    private String type2;
    
    private String value;
    
	private ZDAEventListener listener;

    /**
     * Constructor
     * 
     * @param listener    The ZDA event listener
     */
    public IdentityTask(int action, String type, String value, ZDAEventListener listener){
        super(10);
        this.action = action;
        this.type2 = type;
        this.value = value;
        this.listener = listener;
    }

    /**
     * Parses the ML response and collects the identities it contains
     * 
     * @param in the response bytes
     * @return true if the response was decoded, false otherwise
     * @throws IOException
     */
    private boolean parseResponse(byte[] in)
    throws CredentialsExpiredException, MlException, IOException {
        // This local flag only reports that the bytes decoded. It shadows the field of the same
        // name, which holds whether the server accepted the request.
        boolean success = false;
        ConfigResponse response = MlCodec.decode(in);
        if (response != null) {
            DebugLog.debug("IdentityTask: ML decoded successfully");
            success = true;
			DebugLog.debug(response.toString());
        
	        ConfigList config = (ConfigList)response.response.getValue();
	        if (config != null) {
	            StringBuffer errorStr = new StringBuffer();
				// Fills errorStr with the server's error text. execute passes that text to the
				// listener with code 0 when the request is rejected.
				this.success = parseGenericResponse(config, 
	                    10, errorStr);
	            this.errorMessage = errorStr.toString();
	            if (this.success) {
		            IdentitiesResponse identitiesResponse =
		                (IdentitiesResponse)
		                config.identities.getValue();
		            if (identitiesResponse != null) {
		            	identitiesResponse.reset();
		            	IdentityResponse identityResponse =
		            		(IdentityResponse)identitiesResponse.next();
		                while (identityResponse != null) {
		                	// Each list entry becomes one Identity, with null or 0 given to each
		                	// getter as the fallback for a missing field.
		                	Identity identity = new Identity(
		                        identityResponse.type.getValue(null),
		                        identityResponse.description.getValue(null),
		                        identityResponse.status.getValue(0),
		                        identityResponse.value.getValue(null));
		                    //add the identity object to the vector
		                	identities.addElement(identity);
		                	identityResponse =
		                		(IdentityResponse)identitiesResponse.next();
		                } 
		            } 
	            }
	        }
        }
        return success;
    }

    /**
     * Builds the request for the server
     * 
     * @return the encoded request 
     */
    private byte[] buildRequest() throws Exception {
        ConfigResponse msgResp = createRequest();
        TriggerStatusRequest configReq = (TriggerStatusRequest)msgResp.request.create();
        IdentityRequest identReq = (
        		IdentityRequest)configReq.identity.create();
        
        identReq.action.setValue(this.action);
        if(this.action != 0){
            //do not send type if it's a search. no point.
            identReq.type.setValue(this.type2);
        }
        // A null value is left unset in the request; execute demands a value only for action 1.
        if(this.value != null){
            identReq.value.setValue(this.value);
        }
        
        // The IMEI goes on the outer trigger request, not on the identity request, and is omitted
        // when the device reports none.
        String imei = DeviceInfo.getImei(); 
    	if (imei != null) {
            configReq.imei.setValue(imei);
    	}

        DebugLog.debug("IdentityTask: ML request - "
                + msgResp.toString());

        return MlCodec.encode(msgResp);
    }

    /**
     * Sends the identity request and reports the result to the listener
     */
    @Override
    public void execute() {
        DebugLog.debug("IdentityTask: execute() called");
        
        try {
            // The checks run before loadSettings, so a bad argument is reported with error 9 and
            // the name of the offending parameter without any network traffic.
            if ((this.action != 0) &&
                (this.action != 1) &&
                (this.action != 2)) {
                ErrorNotifier.notifyError(this.listener, 9, new Object[]{"action"});
                DebugLog.debug("IdentityTask: execute() failed due to invalid action - " + this.action);
                return;
            }

            if ((this.action != 0) && (this.type2 == null)) {
                ErrorNotifier.notifyError(this.listener, 9, new Object[]{"type"});
                DebugLog.debug("IdentityTask: execute() failed due to null type");
                return;
            }
            if ((this.action == 1) && (this.value == null)) {
                ErrorNotifier.notifyError(this.listener, 9, new Object[]{"value"});
                DebugLog.debug("IdentityTask: execute() failed due to value is null");
                return;
            }
            
            loadSettings();
            
            if (enabled) {
				
				byte[] msgBytes = transmitBytes(buildRequest());
		        if (msgBytes != null) {
					// There are two separate checks. parseResponse returning false means the reply
					// did not decode, giving error 7. this.success being false means the reply
					// decoded but the server rejected it, giving error 0 with the server's text. A
					// decoded reply with no ConfigList leaves this.success true, so the listener
					// receives an empty array.
					if (parseResponse(msgBytes)) {
						if (this.success) {
							if (this.listener != null) { 
								// Copies the Vector into an array for the listener; a reply with
								// no identities yields a zero-length array.
								Identity[] tmp = new Identity[identities.size()];
		    					for (int i=0; i < tmp.length; i++) {
		    						tmp[i] = (Identity)identities.elementAt(i);
		    					}
		    					switch (this.action) {
			    					case 0:
			    						this.listener.onGetIdentitiesResponse(tmp);
			    						break;
			    					case 1:
									case 2:
			    						// Control falls through into the empty default, so actions
			    						// 1 and 2 both end here.
			    						this.listener.onUpdateIdentityResponse(tmp);
		    						default:
		    							break;
		    					}
		    				} 
						} else {
							ErrorNotifier.notifyError(this.listener, 0, errorMessage);
							DebugLog.debug("IdentityTask: failed to parse response from server");
						}
					} else {
						ErrorNotifier.notifyError(this.listener, 7);
						DebugLog.debug("IdentityTask: failed to parse response from server");
					}
					
				} else {
					// A null result from transmitBytes gets the same error 2 as a disabled
					// transport.
					ErrorNotifier.notifyError(this.listener, 2);
					DebugLog.debug("IdentityTask: failed to send request to server");
				}
			} else {
				ErrorNotifier.notifyError(this.listener, 2);
				DebugLog.debug("IdentityTask: failed to send request to server because HTTP is disabled");
			}
		} catch (CredentialsExpiredException e) {
			// The exception's own code and message are forwarded, so the listener sees the
			// credentials failure rather than the generic code 0.
			ErrorNotifier.notifyError(this.listener, e.getCode(), e.getMessage());
        } catch (Exception e) {
			DebugLog.error("IdentityTask: exception - "+e.getMessage());
			ErrorNotifier.notifyError(this.listener, 0, e.getMessage());
        }
        
        DebugLog.debug("IdentityTask: execute() completed");
    }
}
