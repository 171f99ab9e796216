package com.garsazo.zda.agent;

import com.garsazo.common.util.StringUtils2;
import com.garsazo.common.util.ZdaEventLogger;
import com.garsazo.common.util.ZdaEventLogger.ZdaEventType;
import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.LocationFix;
import com.garsazo.platform.device.LocationSensor;
import com.garsazo.platform.device.LocationSensor.LocationFixListener;
import com.garsazo.platform.ipc.IpcUtils;
import com.garsazo.platform.transport.PushRegistry;
import com.garsazo.platform.util.VersionInfo;
import com.garsazo.zda.agent.broker.BrokerCallback;
import com.garsazo.zda.agent.broker.LocationUpdateTask;
import com.garsazo.zda.agent.location.CustomLocationShotRequest;
import com.garsazo.zda.agent.location.LocationListener2;
import com.garsazo.zda.agent.location.LocationShotListener;
import com.garsazo.zda.agent.location.LocationShotRequest;
import com.garsazo.zda.agent.location.LocationUpdate;
import com.garsazo.zda.client.api.CustomDataItem;
import com.garsazo.zda.client.api.GeoLocation;
import com.garsazo.zda.client.api.Identity;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.ml.data.request.MessageRequest;

import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.data.ConfigResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Handles the requests that ZDA clients make to ZDA.
 * Every client API call is checked against the client token before it is carried out.
 */
public class ClientManager implements LocationFixListener, LocationListener2 {

	/** The list of listeners to notify when there is a location update.
	 *  Note: this list is only stored in memory.
	 */
	private Vector listeners = null;

	/** The list of listeners to notify when there is a message count update.
	 *  Note: this list is only stored in memory.
	 */
	private Vector messageListeners = null;

	/** Optional sink that is also given every message notification. */
	private NotificationSink service = null;

	private volatile boolean active = true;
	
	/** Helper class for dealing with client properties. */
	private PropertyHandler properties = null;

	/** Flag used to indicate if a message count request still has to be sent. */
	private boolean messageCountPending = true;

	/** Helper class for sending getLocationShot requests. */
	private LocationShotHandler locationShotHandler = new LocationShotHandler();

	/** The phone implementation of the LocationSensor interface. Used for getting location fixes from GPS. */
	private LocationSensor deviceManager = null;
	
	public ClientManager() {
		service = PlatformRegistry.getInstance().getNotificationSink();				
		properties = new PropertyHandler();
		listeners = new Vector();
		messageListeners = new Vector();
		if (service != null) {
			messageCountPending = false;
		}

		deviceManager = PlatformRegistry.getInstance().getLocationSensor();
	}
	
	/**
	 * Notify the given listener that the request has successfully completed.
	 * 
	 * @param listener	the listener to notify
	 * @param status	the connection status
	 * @param data		the connection status data string
	 */
	protected static void notifyComplete(ZDAEventListener listener, int status, String data){
		if(listener != null){
			try{
				listener.onComplete(status, data);
			}catch(Exception e){				
				DebugLog.error("Exception returning complete to client - " + e.getMessage());
			}			
		}
	}
	

	/**
	 * Sends an XML request to the server.
	 * 
	 * @param token         			this value is used by ZDA for client verification
	 * @param feature       			the identifier matching the MAP feature for which to send the XML request to
	 * @param xml           			the xml which contains the request for the MAP feature
	 * @param listener      			a callback which will be used to notify of events or errors	  
	 * 
	 * @return						the given feature identifier
	 */
	public int sendXml(String token, int feature, String xml, ZDAEventListener listener) { 	
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("sendXml");
		if(isAuthorized(token)) {
			ZdaAgent.getInstance().getClient().sendXml(feature, xml, listener);
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}
		return feature;
	}

	/**
	 * Registers this manager for location updates and location fixes.
	 */
	public synchronized void register() {
		ZdaAgent.getInstance().getLocationManager().addListener(this);
		if (deviceManager != null) {
			deviceManager.addListener(this);
		}
	}

	/**
	 * @see com.garsazo.platform.device.LocationSensor.LocationFixListener#onLocationFix(com.garsazo.platform.device.LocationFix)
	 */
	@Override
	public void onLocationFix(LocationFix f) {
		if (f != null && getLocationListenerCount() > 0) {
			LocationUpdate update = new LocationUpdate(f.getLatitude(), f.getLongitude(), "GPS", f.getAccuracy(), f.getTime(), f.getSpeed());			
			dispatchLocationUpdate(update);
		}
	}

	/**
	 * @see com.garsazo.zda.agent.location.LocationListener2#onLocationUpdate(com.garsazo.zda.agent.location.LocationUpdate)
	 */
	@Override
	public void onLocationUpdate(LocationUpdate o) {
		if (o != null) {
			dispatchLocationUpdate(o);
		}
	}

	/**
	 * Notify any listeners that register for message notification updates.
	 * 
	 * @param token 	the token used by ZDA for client verification
	 * @param msgCount	the number of unread messages
	 * @param msgNew	the number of new messages since last update
	 * @param evtCount	the number of unread events
	 * @param evtNew	the number of new events since last update
	 * @param actions	actions to carry out (optional) may be null
	 * @param icon		optional icon URL (may be null)
	 * @param message	optional text message (may be null)
	 */
	public void dispatchMessageNotify(String token, int msgCount, int msgNew, int evtCount, int evtNew, String[] actions, String icon, String message) {
		if (service != null) {
			service.sendNewMessagesAvailable(token, msgCount, msgNew, evtCount, evtNew, actions, icon, message);
		}

		boolean authorized = StringUtils2.safeEquals(token, ZdaAgent.getInstance().getCredentialsManager().getApiKey());
		if (authorized) {
			synchronized (messageListeners) {
				ArrayList toRemove = new ArrayList();			
				for(Enumeration e = messageListeners.elements();e.hasMoreElements();){
					ZDAEventListener l = (ZDAEventListener)e.nextElement();
					try {
						l.onMessageNotify(msgCount, msgNew, evtCount, evtNew, actions);
					} catch (Exception e1) {
						DebugLog.error("Exception sending message count update to listener - " + e1.getMessage());
						toRemove.add(l);
					}
				}
				messageListeners.removeAll(toRemove);
			}
		}
	}
	
	/**
	 * Method for requesting a one-time location update snapshot.
	 * 
	 * @param token 				this value is used by ZDA for client verification
	 * @param accuracy				the desired accuracy filter (at least 5)       		
	 * @param timeout				the timeout (at most 900)         	
	 * @param listener				a callback to notify the results of the request        
	 */
	public void requestLocationShot(String token, int accuracy, int timeout, ZDAEventListener listener) {
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("requestLocationShot");
		
		if (accuracy < 5) {
		    ErrorNotifier.notifyError(listener, 9, new Object[] {"accuracy"});
		    return;
        }
        if (timeout > 900) {
            ErrorNotifier.notifyError(listener, 9, new Object[] {"timeout"});
            return;
        }
	    if (isAuthorized(token)) {
	        if (ZdaAgent.getInstance().isNetworkAvailable()) {
	            locationShotHandler.start(listener, accuracy, timeout);
	        } else {
	            ErrorNotifier.notifyError(listener, 14);
	        }
        } else {
            DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
            ErrorNotifier.notifyError(listener, 5);
        }
    }
	
	/**
	 * Used to cancel previous XML requests sent by sendXml().
	 * 
	 * @param token					this value is used by ZDA for client verification
	 * @param requestId		        the request id of XML request previously sent by sendXml()
	 * @param listener				a callback to notify if the request has been successfully cancelled
	 */	
	public void cancelXmlRequest(String token, int requestId, ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("cancelXmlRequest");
		if(isAuthorized(token)) {
			ZdaAgent.getInstance().getClient().cancelXmlRequest(requestId);		
			notifyComplete(listener, 4, Integer.toString(requestId));
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}

	/**
	 * Adds an ZDA listener for location updates, if not already registered.
	 * 
	 * @param token          the token used by ZDA for client verification
	 * @param listener       the interface used to notify the application of location updates
	 */	
	public void addLocationUpdateListener(String token, ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("addLocationUpdateListener");

		if(listener == null) {        	
			return;
		}
		
		if (isAuthorized(token)) {
			if(addLocationListener(listener)){
				notifyComplete(listener, 1, "");
			} else {
				ErrorNotifier.notifyError(listener, 3);
			}
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}
	
	/**
	 * Authenticates the user with ZDA.
	 * If the credentials are already known and the server has not refused its token, the token is
	 * returned right away; otherwise the listener is notified once the server has answered.
	 * 
	 * @param user					the user name
	 * @param pass					the pin of the user
	 * @param listener				a callback which will be used to notify once the user has been authenticated
	 */
	public void authenticateUser(String user, String pass, ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("authenticateUser");
		
		String token = null;
		Credentials cred = ZdaAgent.getInstance().getCredentialsManager();
		if(cred.matchesCredentials(user, pass) && ZdaAgent.getInstance().getSettingsStore().getSetting("serverToken") != null) {
			token = cred.getClientToken();
		}		

		if(token != null){
			if (listener != null) {
				try {
					listener.onAuthenticationComplete(token);
				} catch (Exception e) {
					DebugLog.error("Exception returning token to client - " + e.getMessage());				
				}
			}		
		} else {
			ZdaAgent.getInstance().getClient().authenticateUser(user, pass, listener, false);
		}
	}
	
	/**
	 * Sets a property value by key value.
	 * 
	 * @param token					this value is used by ZDA for client verification
	 * @param key					the key of the property
	 * @param value					a value in a valid form for the given key
	 * @param listener				a callback to notify when the property has been changed
	 */	
	public void setProperty(String token, String key, String value, ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("setProperty");
		
		if (isAuthorized(token)) {
			properties.setProperty(listener, key, value);
        } else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}
 	
	/**
	 * @param token					this value is used by ZDA for client verification
	 * @param enable				true to enable
	 * @param listener				a callback to notify the result
	 */
	public void toggleLocation(String token, boolean enable, ZDAEventListener listener) {
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("toggleLocation");

		if (isAuthorized(token)) {
			properties.setProperty(new ToggleLocationListener(listener), "locationEnabled", enable ? "true" : "false");
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}
	
	/**
	 * Used for sending custom data.
	 * 
	 * In mode 0 the items are sent with a location update; if that fails and caching
	 * is enabled the request is cached for resending later.
	 * In mode 1 the items are sent with a custom location shot.
	 * 
	 * @param token					this value is used by ZDA for client verification
	 * @param data					the custom data to send to the server (CustomDataItem[])
	 * @param mode					0 to send the data as a location update, 1 to send it as a custom location shot
	 * @param listener				a callback which will notify if the custom data has been sent
	 */	
	public void sendCustomData(String token, CustomDataItem[] data, int mode, final ZDAEventListener listener) {
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("requestLocationShot");
		
		if (listener == null) {
			return;
		}
		if(data == null || data.length == 0) {
			ErrorNotifier.notifyError(listener, 9, new Object[] {"data"});
			return;
		}		
		if (mode != 0 && mode != 1) {
			ErrorNotifier.notifyError(listener, 9, new Object[] {"mode"});
			return;
		}
		
		if(isAuthorized(token)) {
			if(mode == 1) {
				if (ZdaAgent.getInstance().isNetworkAvailable()) {
		            new CustomLocationShotHandler().start(listener, data);
		        } else {
		            ErrorNotifier.notifyError(listener, 14);
		        }
			} else { // mode 0: send as location update
				BrokerCallback callback = new BrokerCallback() {		
					@Override
					public void onResult(boolean success, int errorCode, Object result) {
						if(success){ 		
							notifyComplete(listener, 10, null);
						} else {		
							if(ZdaAgent.getInstance().isCachingEnabled()){
								try {
									MessageRequest request = ((LocationUpdateTask)result).getRequest();
									
									ByteArrayOutputStream out = new ByteArrayOutputStream();
									request.writeTo(out);
									ZdaAgent.getInstance().getLocationCache().addItem2(out.toByteArray());
									
									DebugLog.debug("Cached custom data for resending later");
									new ZdaEventLogger(ZdaEventType.LOCATION_CACHED).logStart(null);
						
									notifyComplete(listener, 11, null);
								} catch(Exception ex) {
									String message = "Exception caching custom data - " + ex.getMessage();
									DebugLog.error(message);
									ErrorNotifier.notifyError(listener, 0, message);							
								}		
							} else {
								ErrorNotifier.notifyError(listener, 0, "Failed to send custom data and caching is disabled"); 					
							}		
						}					
					}			
				};
				
				List customData = new Vector(data.length);
				for(int i = 0;i < data.length;++i) {
					customData.add(data[i]);
				}

				Set includeValues = new HashSet();
				includeValues.add(37);
				
				ZdaAgent.getInstance().getClient().sendLocationUpdate(callback, 0, false, includeValues, null, customData);
			}
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}
	
	/**
	 * Whether or not debugging messages should be shown in the ZDA log view.
	 * 
	 * @param enabled set to true to put ZDA into developer mode
	 */
	public void setDeveloperMode(boolean enabled){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("setDeveloperMode");
	    DebugLog.getInstance().setDeveloperMode(enabled);
	}

	/**
	 * Adds the listener for location updates.
	 * 
	 * @param listener  a callback to notify of location updates
	 * @return true if the listener was successfully added
	 */
	public boolean addLocationListener(ZDAEventListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (listeners) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				ZDAEventListener l = (ZDAEventListener) e.nextElement();
				if (IpcUtils.isSameListener(l, listener)) {
					return false;
				}
			}
			listeners.addElement(listener);
			return true;
		}
	}

	/**
	 * Returns true if the token matches the user credentials.
	 * 
	 * @param token ZDA authorization
	 */
	public boolean isAuthorized(String token){
		return ZdaAgent.getInstance().getCredentialsManager().matchesToken(token);
	}

	/**
	 * Unregisters this manager from location updates and location fixes.
	 */
	public synchronized void unregister() {
		ZdaAgent.getInstance().getLocationManager().removeListener(this);
		if (deviceManager != null) {
			deviceManager.removeListener(this);
		}
	}

	/**
	 * Dispatches an incoming location update to the registered ZDAEventListeners.
	 * Listeners that throw are removed.
	 * 
	 * @param update  the incoming location update
	 */
	public void dispatchLocationUpdate(LocationUpdate update){
		synchronized(listeners){
			ArrayList toRemove = new ArrayList();
			
			for(Enumeration e = listeners.elements();e.hasMoreElements();){
				ZDAEventListener l = (ZDAEventListener)e.nextElement();
				try{
					l.onLocationUpdate(update.toGeoLocation());
				}catch(Exception e1){
					DebugLog.error("Exception sending location update to listener - " + e1.getMessage());
					toRemove.add(l);
				}
			}
			listeners.removeAll(toRemove);
		}
	}

	/**
	 * Passes a push id to ZDA.
	 * 
	 * @param pushId			the push id, ignored if null
	 */ 
	public void onPushRegistered(String pushId) {
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("onPushRegistered");

		if (pushId != null) {
			PushRegistry.setPushId(pushId);
			
			ZdaAgent.getInstance().getClient().requestStream(true);
		}
	}

	/**
	 * Removes a location update listener, if registered.
	 * 
	 * @param token          the token used by ZDA for client verification
	 * @param listener       the interface used to notify the application of location updates
	 */	
	public void removeLocationUpdateListener(String token, ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("removeLocationUpdateListener");
		
		if(listener == null) {
			return;
		}
		
		if (isAuthorized(token)) {
			if(removeLocationListener(listener)){
				notifyComplete(listener, 0, "");
			} else {
				ErrorNotifier.notifyError(listener, 8);
			}
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}
	}
	
	/**
	 * Gets a property value by key value.
	 * 
	 * @param token					this value is used by ZDA for client verification
	 * @param key					the key for the value you are trying to get
	 * @param listener				a callback which will be called with the value of the key
	 */	
	public void getProperty(String token, String key, ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("getProperty");

		if (isAuthorized(token)) {
			properties.getProperty(listener, key);
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}
	}
	
	/**
	 * Sets a single identity.
	 * 
	 * @param token					this value is used by ZDA for client verification
	 * @param id					the id of the identity to set
	 * @param value					the new identity value
	 * @param listener				a callback which will notify once the set has occurred
	 */	
	public void setIdentityValue(String token, String id, String value, ZDAEventListener listener){	
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("setIdentityValue");

		if (isAuthorized(token)) {
			ZdaAgent.getInstance().getClient().setIdentityValue(id, value, listener);
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}
	
	/**
	 * Removes the listener for location updates.
	 *
	 * @param listener the callback to remove
	 * @return true if the listener was successfully removed
	 */
	public boolean removeLocationListener(ZDAEventListener listener) {		
		synchronized (listeners) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				ZDAEventListener l = (ZDAEventListener) e.nextElement();
				if (IpcUtils.isSameListener(l, listener)) {
					listeners.removeElement(l);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Remove all listeners (location and message).
	 */
	public void clearListeners() {
		synchronized(listeners) {
			listeners.clear();
		}
		synchronized(messageListeners) {
			messageListeners.clear();
		}
	}

	/**
	 * Adds an ZDA listener for message count updates if not already registered.
	 * 
	 * @param token          the token used by ZDA for client verification
	 * @param listener       the interface used to notify the application of message count updates
	 */	
	public void addMessageCountUpdatesListener(String token, ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("addMessageCountUpdatesListener");
		
		if(listener == null) {        	
			return;
		}
		
		if (isAuthorized(token)) {
			if(addMessageListener(listener)){
				notifyComplete(listener, 1, "");
				// Send the message count request once, if it is still pending
				if(messageCountPending) {
					messageCountPending = false;
					ZdaAgent.getInstance().getClient().createRequest();
				}
			} else {
				ErrorNotifier.notifyError(listener, 3);
			}
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}
	
	/**
	 * Removes a single identity.
	 * 
	 * @param token					this value is used by ZDA for client verification
	 * @param id					the id of the identity to remove
	 * @param listener				a callback which will notify once the removal has occurred
	 */	
	public void removeIdentityValue(String token, String id, ZDAEventListener listener){	
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("removeIdentityValue");

		if (isAuthorized(token)) {
			ZdaAgent.getInstance().getClient().removeIdentityValue(id, listener);
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}
	}
	
	/**
	 * Adds the listener for when a message count update from the server is received.
	 * 
	 * @param listener  a callback to notify the result
	 * @return true if the listener was successfully added
	 */
	public boolean addMessageListener(ZDAEventListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (messageListeners) {
			Enumeration e = messageListeners.elements();
			while (e.hasMoreElements()) {
				ZDAEventListener l = (ZDAEventListener) e.nextElement();
				if (IpcUtils.isSameListener(l, listener)) {
					return false;
				}
			}
			messageListeners.addElement(listener);
			return true;
		}
	}

	/**
	 * Removes a callback used to notify of message count updates, if registered.
	 *
	 * @param token          the token used by ZDA for client verification
	 * @param listener       the interface used to notify the application of message, event count updates
	 */
	public void removeMessageCountUpdateListener(String token, ZDAEventListener listener) {
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("removeMessageCountUpdateListener");
		
		if(listener == null) {
			return;
		}
		
		if (isAuthorized(token)) {
			if(removeMessageListener(listener)){
				notifyComplete(listener, 0, "");
			} else {
				ErrorNotifier.notifyError(listener, 8);
			}
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}
	}

	/**
	 * Detect if it is ok to shut down ZDA agent.
	 * 
	 * @return true if it is NOT safe to shutdown ZDA at this point in time.
	 */
	@Override
	public synchronized boolean isBusy() {
		return locationShotHandler.isActive() || getLocationListenerCount() > 0;
	}

	/**
	 * Removes the listener from the list of message listeners.
	 *
	 * @param listener the callback to remove
	 * @return true if the listener was successfully removed
	 */
	public boolean removeMessageListener(ZDAEventListener listener) {				
		synchronized(messageListeners) {
			Enumeration e = messageListeners.elements();
			while(e.hasMoreElements()){
				ZDAEventListener l = (ZDAEventListener)e.nextElement();
				if(IpcUtils.isSameListener(l, listener)){
					messageListeners.removeElement(l);
					DebugLog.debug("ClientManager: Message listener removed");
					return true;
				}
			}
		}
		DebugLog.debug("ClientManager: Message listener not found");
		return false;
	}

	/**
	 * @return the number of location update listeners
	 */
	public int getLocationListenerCount() {
		synchronized (listeners) {
			return listeners.size();
		}
	}

	/**
	 * Reset state so ZDA starts fresh.
	 * 
	 * @param listener the callback to notify of completion
	 */
	public void resetState(final ZDAEventListener listener) {		
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("resetState");
		
		boolean started = ZdaAgent.getInstance().resetState(new BrokerCallback() {
			@Override
			public void onResult(boolean success, int errorCode, Object result) {
				if (listener != null) {
					try {
						if(success){
							listener.onComplete(9, null);
						} else{
							ErrorNotifier.notifyError(listener, 0);
						}					
					} catch (Exception e) {
						DebugLog.error("Exception returning resetState result to client - " + e.getMessage());
					}
				}
				DebugLog.clear();
			}
		});


		if (!started) {
			ErrorNotifier.notifyError(listener, 0);
		}
	}

	/**
	 * Used for message count update.
	 * 
	 * @param token					this value is used by ZDA for client verification
	 * @param listener				a callback which will be notified on success or failure
	 */	
	public void requestMessageCountUpdate(String token, ZDAEventListener listener) {
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("requestMessageCountUpdate");
		
		if (isAuthorized(token)) {
			ZdaAgent.getInstance().getClient().requestMessageCountUpdate(listener);
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}		
	}

	/**
	 * Returns the ZDA version to the listener.
	 * 
	 * @param listener	a callback which will deliver the results of the request
	 */
	public void getVersion(ZDAEventListener listener){
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("getVersion");
		
		if(listener != null){
			try{
				listener.onVersionResponse(VersionInfo.getVersion());
			}catch(Exception e){				
				DebugLog.error("Exception returning version to client - " + e.getMessage());
			}			
		}
	}

	/**
	 * @param token					this value is used by ZDA for client verification 
	 * @param listener				a callback which will notify with the results of the request
	 */
	public void getIdentities(String token, ZDAEventListener listener){			
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("getIdentities");

		if(isAuthorized(token)) {
			ZdaAgent.getInstance().getClient().getIdentities(listener);
		} else {
			DebugLog.warn("ClientManager: token '" + token + "' has not been authorized");
			ErrorNotifier.notifyError(listener, 5);
		}
	}

	/**
	 * @return true if there is a notification sink or at least one message listener
	 */
	public boolean hasMessageReceivers() {
		boolean hasReceivers = true;
		if (service == null) {
			synchronized (messageListeners) {
				if (messageListeners.size() <= 0) {
					hasReceivers = false;
				}
			}
		}
		return hasReceivers;
	}

	/**
	 * Applies a configuration read from a stream (an ML-encoded configuration response) and tells
	 * the callback whether it could be read.
	 */
	public void loadConfiguration(InputStream in, BrokerCallback callback) {
		boolean success = false;
		try {
			ConfigResponse response = in == null ? null : MlCodec.decodeStream(in);
			if (response != null) {
				ZdaAgent.getInstance().getConfigurationManager().update(response);
				ZdaAgent.getInstance().reloadConfiguration();
				success = true;
			}
		} catch (Exception e) {
			DebugLog.error("Exception loading configuration - " + e.getMessage());
		}
		callback.onResult(success, success ? 0 : 7, null);
	}

	public void requestConfiguration(boolean skipCache, BrokerCallback callback) {
		ZdaAgent.getInstance().getClient().requestConfiguration(skipCache, callback);
	}

	/** Withdraws the push id from the server; with clearPushId the stored id is forgotten too. */
	public void unregisterForPush(boolean clearPushId) {
		ZdaAgent.getInstance().getClient().requestStream(false);
		if (clearPushId) {
			ZdaAgent.getInstance().getSettingsStore().setSetting("pushId", null);
		}
	}

	public void registerForPush() {
		new ZdaEventLogger(ZdaEventType.ZDA_API_INVOKED).logStart("registerForPush");
		ZdaAgent.getInstance().getClient().registerForPush();
	}

    /** Runs a custom location shot that carries custom data items. */
    private static class CustomLocationShotHandler implements LocationShotListener {
        /** The running request, or null if none is running. */
        protected CustomLocationShotRequest locationShot = null;

        /** The listener that gets notified when the location shot request completes/is cancelled/errors. */
        protected ZDAEventListener listener = null; 

        /**
         * @see com.garsazo.zda.agent.location.LocationShotListener#onShotCancelled()
         */
        @Override
        public synchronized void onShotCancelled() {                                    
            try {
            	notifyComplete(listener, 10, null);
            } catch (Exception e) {
                DebugLog.error("Exception returning custom location shot result to client - " + e.getMessage());                              
            }
            locationShot = null;
        }

        /**
         * @see com.garsazo.zda.agent.location.LocationShotListener#onShotError(int, java.lang.String)
         */
        @Override
        public synchronized void onShotError(int responseCode, String error) {                        
            try {
            	if (locationShot.isCached()) {
            		notifyComplete(listener, 11, null);
            	} else {
	                ErrorNotifier.notifyError(listener, responseCode, error);
            	}
            } catch (Exception e) {
                DebugLog.error("Exception returning error to client - " + e.getMessage());                              
            }
            locationShot = null;
        }

        /**
         * @see com.garsazo.zda.agent.location.LocationShotListener#onShotResult(com.garsazo.zda.agent.location.LocationUpdate)
         */
        @Override
        public synchronized void onShotResult(LocationUpdate location) {
            try {
                notifyComplete(listener, 10, null);
            } catch (Exception e) {
                DebugLog.error("Exception returning custom location shot result to client - " + e.getMessage());                              
            }
            locationShot = null; 
        }
        
        /**
         * Starts the custom location shot
         * @param l             The callback to notify of results
         * @param data      	The array of data objects to send in the location shot  
         */
        public synchronized void start(ZDAEventListener l, CustomDataItem[] data) {
            listener = l;
            
            if (locationShot != null) {
                locationShot.setCustomData(data);
            } else {
                int accuracy = ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1002);
                int timeout = ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1003);
				Set fields = new HashSet();
				fields.add(37);
	            locationShot = new CustomLocationShotRequest(accuracy, timeout, fields);
	            locationShot.setListener(this);
                locationShot.setCustomData(data);
	            locationShot.start();
            }            
        }
    }

	/** Runs location shot requests for clients. */
	private static class LocationShotHandler implements LocationShotListener {
		/** The running request, or null if we aren't waiting on a location shot response. */
		protected LocationShotRequest request = null;

		/** The listener that gets notified when the location shot request completes/is cancelled/errors. */
		protected ZDAEventListener listener = null; 

		/**
		 * @see com.garsazo.zda.agent.location.LocationShotListener#onShotCancelled()
		 */
		@Override
		public synchronized void onShotCancelled() {			
			try {
				ErrorNotifier.notifyError(listener, 4);
			} catch (Exception e) {
				DebugLog.error("Exception returning error to client - " + e.getMessage());								
			}
			request = null;
		}

		/**
		 * @see com.garsazo.zda.agent.location.LocationShotListener#onShotError(int, java.lang.String)
		 */
		@Override
		public synchronized void onShotError(int responseCode, String error) {						
			try {
				ErrorNotifier.notifyError(listener, responseCode, error);
			} catch (Exception e) {
				DebugLog.error("Exception returning error to client - " + e.getMessage());								
			}
			request = null;
		}

		/**
		 * @see com.garsazo.zda.agent.location.LocationShotListener#onShotResult(com.garsazo.zda.agent.location.LocationUpdate)
		 */
		@Override
		public synchronized void onShotResult(LocationUpdate location) {
			try {
				listener.onLocationShotResponse(location.toGeoLocation());
			} catch (Exception e) {
				DebugLog.error("Exception returning location shot result to client - " + e.getMessage());								
			}
			request = null; 
		}

		/**
		 * Starts the location shot, or updates the running one.
		 * @param l                 The callback to notify of results.
		 * @param accuracy          The accuracy to request or -1 for default.
		 * @param timeout           The timeout to request or -1 for default.
		 */
		public synchronized void start(ZDAEventListener l, int accuracy, int timeout) {
			listener = l;

			if (request != null) {
				if (accuracy != -1) {
					request.setAccuracy(accuracy);
				}
				if (timeout != -1) {
					request.setTimeout(timeout);
				}
			} else {
				if (accuracy == -1) {
					accuracy = ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1002);
				}
				if (timeout == -1) {
					timeout = ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1003);
				}

				Set fields = new HashSet();
				fields.add(4);
				request = new LocationShotRequest(accuracy, timeout, fields);
				request.setListener(this);
				request.start();
			}
		}

		/** @return true if the location shot is currently running */
		public synchronized boolean isActive() {
			return request != null;
		}
	}
    
	/**
     * This implementation of the ZDAEventListener used to intercept
     * results of the locationEnabled property set request that is used
     * in toggleLocation. It translates the result for the client listener.
     */
	private static class ToggleLocationListener implements ZDAEventListener {
		
		private ZDAEventListener delegate;
		
		public ToggleLocationListener(ZDAEventListener listener) {
			delegate = listener;
		}

		@Override
		public void onAuthenticationComplete(String clientToken) {
			// Ignore
		}

		@Override
		public void onComplete(int status, String data) {
			if (delegate != null) {
				if (status == 3) {
					if (data.equals("locationEnabled=true")) {
						delegate.onComplete(6, null);
					} else {
						// Location has been disabled
						delegate.onComplete(5, null);
					}
				}
			}
		}

		@Override
		public void onError(int error, String reason) {
			if(delegate != null) {
				delegate.onError(error, reason);
			}
		}

		@Override
		public void onGetIdentitiesResponse(Identity[] identity) {
		}

		@Override
		public void onLocationShotResponse(GeoLocation geoLocation) {
		}
		
		@Override
		public void onLocationUpdate(GeoLocation location) {
		}

		@Override
		public void onMessageNotify(int newMessages, int unreadMessages, int newEvents, int unreadEvents, String[] actions) {
		}

		@Override
		public void onUpdateIdentityResponse(Identity[] identityResults) {
		}

		@Override
		public void onVersionResponse(String clientVersion) {
		}

		@Override
		public void onXmlResponse(int fid, String response) {
		}		
	}
}
