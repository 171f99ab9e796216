/*
 * Asks the server for the device's current location and hands the answer back to the caller.
 * buildRequest builds a location-update message with platform, time, accuracy flag, optional extra
 * identifier types, optional custom data, battery state and privacy settings, and keeps that
 * message in locationRequest. execute encodes and transmits it. parseResponse then decodes the
 * reply, stores any returned fix in the LocationManager (creating one if none was passed in),
 * forwards event ids to the listener and logs a location event. execute passes the task itself to
 * notifyCallback, so the caller can read getRequest and getLocationManager afterwards.
 */
package com.garsazo.zda.agent.broker;

import com.garsazo.common.util.ZdaEventLogger;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.BatteryState;
import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.agent.location.LocationManager;
import com.garsazo.zda.client.api.CustomDataItem;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.MlException;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.CustomDataItemRequest;
import com.garsazo.zda.ml.data.request.CustomDataRequest;
import com.garsazo.zda.ml.data.request.FetchIdsRequest;
import com.garsazo.zda.ml.data.request.LocationUpdateRequest;
import com.garsazo.zda.ml.data.request.MessageRequest;
import com.garsazo.zda.ml.data.request.PrivacyRequest;
import com.garsazo.zda.ml.data.request.StatusRequest;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.EventIdsResponse;
import com.garsazo.zda.ml.data.response.LocationResponse;
import com.garsazo.zda.ml.enums.IdentifierType;
import com.garsazo.zda.ml.enums.LocationOrigin;
import com.garsazo.zda.ml.types.LengthPrefixedString;
import com.garsazo.zda.ml.types.LocationFix;
import com.garsazo.zda.ml.types.ValueList;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/** 
 * Location update task
 */
public class LocationUpdateTask extends TransactionBroker {

    /** Request for location update */
    private MessageRequest locationRequest = null;
    
    /**
     * May be null from the constructor. parseResponse creates one when a fix arrives, and
     * buildRequest checks it to decide how the privacy settings are filled.
     */
    private LocationManager locationManager = null;

    private boolean highAccuracy = false;
   
    /**
     * A raw set read as Integer values; each becomes one IdentifierType in the fetchIds list. A
     * null or empty set sends no list.
     */
    private Set extraIds = null;

    /**
     * Receives each event id from the reply. When it is non-null, buildRequest also creates the
     * campaigns field of the request.
     */
    private EventIdListener listener = null;

    /**
     * A raw list read as CustomDataItem entries; each entry becomes one key/value pair in the
     * request.
     */
    private List customData = null;
    
    /** 
     * Creates a task that requests the current location from the server.
     */
    public LocationUpdateTask(boolean highAccuracy, EventIdListener listener,
            Set extraIds, LocationManager locationManager) {
        super(1);
        this.highAccuracy = highAccuracy;
        this.extraIds = extraIds;
        this.listener = listener;
        this.locationManager = locationManager;
    }

    /**
     * Parses the location response from the server
     * 
     * @param in the response bytes
     * @return true if the response was parsed okay, false otherwise
     * @throws IOException
     */
    private boolean parseResponse(byte[] in)
    throws CredentialsExpiredException, MlException, IOException {
        // Holds the parseGenericResponse verdict, so a reply that does not decode, or that has no
        // ConfigList, returns false.
        boolean success = false;
        double loc_lat = 0;
        double loc_lng = 0;
        StringBuffer reportStr = null;
        // Stays "Unknown" when the reply has no origin or has an origin value other than 0, 1 or
        // 2.
        String originStr = "Unknown";
        
        ConfigResponse response = MlCodec.decode(in);
        if (response != null) {
            DebugLog.debug("LocationUpdateTask: Location ML decoded successfully");
            DebugLog.debug(response.toString());

            ConfigList config = (ConfigList)
                response.response.getValue();
            if (config != null) {
                success = parseGenericResponse(config,
                        1, null);

                if (success) {
                    // Check for location. It is possible that there will not
                    // be a location in the response so don't panic if there
                    // isn't
                    LocationResponse locationResponse =
                        (LocationResponse)config.location.getValue();
                    if (locationResponse != null) {
                        DebugLog.debug("LocationUpdateTask: Response contains location");
                        // Get the location fix
                        LocationFix fix =
                            (LocationFix)locationResponse.fix.getValue();
                        if (fix != null) {
                            // The coordinates fall back to 0.0 when the reply carries a fix but no
                            // latitude or longitude.
                            loc_lat = locationResponse.latitude.getValue(0.0);
                            loc_lng = locationResponse.longitude.getValue(0.0);
                            
                            LocationOrigin loc_origin =
                                (LocationOrigin)
                            	locationResponse.origin.getValue();
                            if (loc_origin != null) {
                                switch (loc_origin.value) {
                                    case 0:
                                        originStr = "GPS";
                                        break;
                                    case 1:
                                        originStr = "CellID";
                                        break;
                                    case 2:
                                        originStr = "WIFI";
                                        break;
                                }
                            }

                            // Set new location in locationManager in
                            // case we need it later
                            if (this.locationManager == null) {
                                this.locationManager = new LocationManager(); 
                            }
                            // The fix supplies the accuracy and time; the response supplies the
                            // coordinates and the origin.
                            this.locationManager.setLocation(fix.accuracy,
                            		fix.time, originStr, loc_lat, loc_lng);

                            // The event text is the latitude and the origin joined by a comma; for
                            // example, latitude 12.5 from origin 0 gives "12.5,GPS".
                            reportStr = new StringBuffer();
                            reportStr.append(loc_lat).append(',');
                            reportStr.append(originStr);
                        }
                    
                    } else if (this.locationManager != null &&
                            this.locationManager.hasLocation()) {
                        // There is no location but there is a
                            // stored location available so use it
                            DebugLog.debug("LocationUpdateTask: Response doesn't contain a location so using stored location");

                            // With no location in the reply, the event is logged from the stored
                            // location in the same latitude,origin form.
                            reportStr = new StringBuffer();
                            reportStr.append(this.locationManager.getLatitude()).append(',');
                            reportStr.append(this.locationManager.getOrigin());
                    } else {
                        DebugLog.debug("LocationUpdateTask: Response doesn't contain a location and no valid location stored");
                    }
                } 

                // Check for event ids
                EventIdsResponse eventIdsResponse =
                        (EventIdsResponse)config.eventIds.getValue();
                
                // Event ids are forwarded even when parseGenericResponse rejected the reply, as
                // long as a ConfigList was present. reset rewinds the list, which is then walked
                // until next returns null.
                if (eventIdsResponse != null && this.listener != null) {
                    ValueList eventIdsList =
                            (ValueList)eventIdsResponse.eventIds.getValue();
                    if (eventIdsList != null) {
                        eventIdsList.reset();
                        LengthPrefixedString tmp =
                                (LengthPrefixedString)eventIdsList.next();
                        while (tmp != null) {
                            this.listener.onEventId(tmp.value);
                            tmp = (LengthPrefixedString)eventIdsList.next();
                        }
                    }
                }
            } 
        }

        
        //log event
		if(reportStr != null){
			// Nothing is logged when no location was received or stored, because reportStr stays
			// null in that case.
			new ZdaEventLogger(ZdaEventLogger.ZdaEventType.LOCATION_UPDATED)
	            .logStart(reportStr.toString());
		}
        
        return success;
        
    }

    /**
     * Builds the location update request
     */
    private ConfigResponse buildRequest() throws Exception {
        ConfigResponse msgResp =  createRequest();
        TriggerStatusRequest config =  (TriggerStatusRequest)msgResp.request.create();
        LocationUpdateRequest locationUpdateRequest =
            (LocationUpdateRequest)config.locationUpdate.create();
        // The item is kept in a field so that getRequest can return it after execute.
        locationRequest = locationUpdateRequest.newItem();
        locationRequest.platform.setValue(CodecUtils.getPlatform());
        // Dividing milliseconds by 1000 gives whole seconds; for example, 12,345 ms becomes 12.
        locationRequest.timestamp.setValue(
        		System.currentTimeMillis() / 1000);
        locationRequest.highAccuracy.setValue(this.highAccuracy);
        locationRequest.immediate.setValue(false);
        // An empty set is skipped like null, so fetchIds is created only when there is at least
        // one id.
        if (this.extraIds != null && !this.extraIds.isEmpty()) {
            FetchIdsRequest fetchIdsRequest =
                    (FetchIdsRequest)locationRequest.fetchIds.create();
            for (Integer extraId : (Set<Integer>) this.extraIds) {
                IdentifierType identifier =
                        fetchIdsRequest.newItem();
                
                identifier.value = extraId;
                fetchIdsRequest.add(identifier);
            }
        }
        if (this.customData != null && !this.customData.isEmpty()) {
            CustomDataRequest customDataRequest =
                    (CustomDataRequest)locationRequest.customData.create();
            for (CustomDataItem item : (List<CustomDataItem>) this.customData) {
            	CustomDataItemRequest dataItem =
                        customDataRequest.newItem();
                
                dataItem.key.setValue(item.getKey());
                dataItem.value.setValue(item.getValue());
                customDataRequest.add(dataItem);
            }
        }
        

        // Add the battery level
        BatteryState b = PlatformRegistry.getInstance().getDeviceMonitor().getBatteryState();

        StatusRequest statusRequest =
            (StatusRequest)locationRequest.status.create();

        // The battery level and charging state are read from the platform's device monitor at the
        // moment the request is built.
        statusRequest.batteryLevel.setValue(b.getLevel());
        statusRequest.charging.setValue(b.isCharging());

        PrivacyRequest privacyRequest =
            (PrivacyRequest)locationRequest.privacy.create();
        // callInfo is 0 in both branches. When a LocationManager exists, it writes the remaining
        // privacy fields into locationRequest in place of the fixed values below.
        privacyRequest.callInfo.setValue(0);
        if (this.locationManager != null) {
            // Let the location manager fill in the privacy settings
            this.locationManager.addPrivacySettings(locationRequest);
        } else {
            // Don't allow any calllog details
            privacyRequest.incomingCalls.setValue(6);
            privacyRequest.outgoingCalls.setValue(6);
            privacyRequest.missedCalls.setValue(6);
            privacyRequest.incomingMessages.setValue(6);
            privacyRequest.outgoingMessages.setValue(6);
        }

        // Add the request to the trigger request
        locationUpdateRequest.add(locationRequest);

        if (this.listener != null) {
            // Campaigns are requested only when a listener exists to receive event ids from the
            // reply.
            config.campaigns.create();
        }

        return msgResp;
    }

    /**
     * Sets one or more items of custom data.
     * @param customData  List containing one or more zda.client.api.CustomDataItem
     */
    public void setCustomData(List customData) {
        // The list is stored as given and is read only when buildRequest runs, so it must be set
        // before execute.
        this.customData = customData;
    }
    
    /**
     * Thread execution
     */
    @Override
    public void execute() {
        byte[] msgBytes = null;
        boolean success = false;
        
        DebugLog.debug("LocationUpdateTask: execute() called");

        try {
            loadSettings();
            if (enabled) {
                // The request is built only after loadSettings reports the transaction enabled.
                // When it is disabled, nothing is sent and the callback reports false.
                ConfigResponse msgResp = buildRequest();
                DebugLog.debug("LocationUpdateTask: ML request - "
                        + msgResp.toString());
                msgBytes = MlCodec.encode(msgResp);
        
                // A null return from transmitBytes skips parsing and leaves success false.
                msgBytes = transmitBytes(msgBytes);
                if (msgBytes != null) {
                    success = parseResponse(msgBytes);
                }
            }
        } catch (Exception e) {
            // Any exception, including a decode failure thrown by parseResponse, is only logged;
            // the callback below still runs with success false.
            DebugLog.error("LocationUpdateTask: exception - "+e.getMessage());       
        }
        // Passing this lets the callback read getRequest and getLocationManager, and the latter
        // may have been created during parsing.
        notifyCallback(success, this);
        DebugLog.debug("LocationUpdateTask: execute() completed");
    }

    /**
     * Returns the location request sent to the server
     */
    public MessageRequest getRequest() {
        // Null until buildRequest has run.
        return this.locationRequest;
    }

    /**
     * Returns the location manager
     */
    public LocationManager getLocationManager() {
        return this.locationManager;
    }
}
