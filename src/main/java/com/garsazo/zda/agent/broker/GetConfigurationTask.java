package com.garsazo.zda.agent.broker;

import com.garsazo.common.util.ZdaEventLogger;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.agent.ConfigurationManager;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.MlException;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.ConfigurationRequest;
import com.garsazo.zda.ml.data.request.SettingRequest;
import com.garsazo.zda.ml.data.request.SettingsListRequest;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.ConfigSettingsList;
import com.garsazo.zda.ml.data.response.EventIdsResponse;
import com.garsazo.zda.ml.types.LengthPrefixedString;
import com.garsazo.zda.ml.types.ValueList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * This thread class fetches configuration values from the server.
 * Once it has received the configuration, it updates the settings in the
 * ConfigurationManager class. The request lists all current setting types
 * so the server knows which settings the device uses.
 */
public class GetConfigurationTask extends TransactionBroker {

    /**
     * Used here only for addTimestamp and handleMessageCount, so a configuration exchange also
     * carries the message-tracking data that a message check would.
     */
    private CheckForMessagesTask holder = new CheckForMessagesTask();

    private EventIdListener listener = null;

    /**
     * When true, every setting type is sent with a last-modified of 0, and the flag is also passed
     * on to addCampaigns.
     */
    private boolean skipCache = false;

    /**
     * Constructor. Configures broker.
     */
    public GetConfigurationTask(EventIdListener listener, boolean skipCache) {
        // Transaction type 0. The same number is passed to parseGenericResponse when the reply is
        // read.
        super(0);
        this.listener = listener;
        this.skipCache = skipCache;
    }

    /**
     * Builds a configuration request using the configuration in the
     * ConfigurationManager class
     */
    private byte[] buildRequest() throws Exception {
        ConfigurationManager config = ZdaAgent.getInstance().getConfigurationManager();

        ConfigResponse msgResp = createRequest();
        TriggerStatusRequest trigger = (TriggerStatusRequest)msgResp.request.create();
        
        ConfigurationRequest configReq =
                (ConfigurationRequest)trigger.configuration.create();

        // Send the current device platform
        configReq.platform.setValue(CodecUtils.getPlatform());

        // Send all our current settings so the server knows which
        // settings we care about
        SettingsListRequest settingsListRequest = 
            (SettingsListRequest)configReq.settings.create();
        // Sends one SettingRequest per known type. The settings list is created unconditionally,
        // so an empty type set still sends an empty list.
        for (Integer configTypeValue : (Set<Integer>) config.getConfigTypes()) {
            int configType = configTypeValue;

            // If skipCache is on, send 0 as the timestamp
            long lastModified = skipCache ? 0L : config.getLongSettingForType(
                    configType, 3001);

            SettingRequest setItem =
                    settingsListRequest.newItem();

            setItem.lastModified.setValue(lastModified);
            setItem.type.setValue(configType);
            settingsListRequest.add(setItem);
        }

        // The message timestamp is added only while the message tracker is enabled.
        if (ZdaAgent.getInstance().getMessageTracker().isEnabled()) {
            holder.addTimestamp(trigger);
        }
        ZdaAgent.getInstance().getCampaignManager().addCampaigns(trigger, skipCache);
        // The campaigns element is created only when there is a listener to receive event ids from
        // the reply.
        if (listener != null) {
            trigger.campaigns.create();
        }

        DebugLog.debug("GetConfigurationTask: ML request - "
                + msgResp.toString());

        return MlCodec.encode(msgResp);
    }

    /**
     * Trigger group ids go to the campaign manager before the agent reloads. wasEnabled is setting
     * 1 as read before the update, so a location update is requested only on an off-to-on change.
     */
    protected void applyConfiguration(ConfigurationManager config, boolean wasEnabled)
    {
        ZdaAgent.getInstance().getCampaignManager().setTriggerGroupIds(config.getTriggerGroupIds());
        ZdaAgent.getInstance().reloadConfiguration();

        if (!wasEnabled && config.getBooleanSetting(1)) {
            // Setting 1 was off but is now on, so request a location update
            ZdaAgent.getInstance().getLocationManager().requestUpdate(true);
        }
    }

    /**
     * Parses the server's configuration response
     * @param in an inputstream containing the configuration response
     * @return true if the response was successfully decoded, false otherwise
     */
    protected boolean parseResponse(InputStream in)
    throws CredentialsExpiredException, MlException, IOException {
        boolean success = false;
        boolean configChanged = false;

        // If decodeStream returns null, nothing is applied and false is returned.
        ConfigResponse response = MlCodec.decodeStream(in);
        if (response != null) {
            // We got an ML response so decode it
            DebugLog.debug("GetConfigurationTask: Configuration ML decoded successfully");
            success = true;
            DebugLog.dump(response);

            ConfigList config = (ConfigList)
                    response.response.getValue();
            if (config != null) {
                // Message counts, event ids and campaigns are handled even when the reply is not
                // accepted. Only stored configs depend on acceptance.
                boolean accepted = parseGenericResponse(config, 0, null);
                holder.handleMessageCount(config);

                // Pass any event ids to the listener
                EventIdsResponse eventIdsResponse =
                        (EventIdsResponse)config.eventIds.getValue();
                if (eventIdsResponse != null && listener != null) {
                    ValueList eventIdsList =
                            (ValueList)eventIdsResponse.eventIds.getValue();
                    if (eventIdsList != null) {
                        eventIdsList.reset();
                        LengthPrefixedString tmp = (LengthPrefixedString)eventIdsList.next();
                        while (tmp != null) {
                            listener.onEventId(tmp.value);
                            tmp = (LengthPrefixedString)eventIdsList.next();
                        }
                    }
                }

                if (accepted) {
                    // Check for config updates
                    ConfigSettingsList settings =
                            (ConfigSettingsList)config.configs.getValue();
                    if (settings != null) {
                        DebugLog.debug("GetConfigurationTask: Response contains "
                                + settings.size() + " configs");
                        // A present but empty configs list does not count as a change, so nothing
                        // is stored or logged.
                        if (settings.size() > 0) {
                            // The ML has configuration so mark the config
                            // as changed
                            configChanged = true;
                            // flushCache is created on the decoded response before
                            // config.update(response) reads it below.
                            config.flushCache.create();
                        }
                    } else {
                        DebugLog.debug("GetConfigurationTask: Response contains 0 configs");
                    }
                }
                ZdaAgent.getInstance().getCampaignManager().processResponse(response);
            }
        }

        if (configChanged) {
            ///////////////////////////////
            // Configuration has changed //
            ///////////////////////////////

            ConfigurationManager config =
                    ZdaAgent.getInstance().getConfigurationManager();
            // Read before update so applyConfiguration can compare the old and new values of
            // setting 1.
            boolean isEnabled = config
                    .getBooleanSetting(1);

            // Store the new settings
            config.update(response);
            applyConfiguration(config, isEnabled);
            // The logged text is six ints in the fixed order 1006, 1001, 1002, 1003, 1004, 1005,
            // for example "60,5,10,15,20,25".
            StringBuilder sb06 = new StringBuilder();
            sb06.append(config.getIntSetting(1006)).append(',');
            sb06.append(config.getIntSetting(1001)).append(',');
            sb06.append(config.getIntSetting(1002)).append(',');
            sb06.append(config.getIntSetting(1003)).append(',');
            sb06.append(config.getIntSetting(1004)).append(',');
            sb06.append(config.getIntSetting(1005));

            //log event
            new ZdaEventLogger(ZdaEventLogger.ZdaEventType.CONFIG_UPDATED).logStart(sb06.toString());
        }
        if (response != null) {
            // Released only after config.update has consumed it, so this must stay after the
            // update block.
            response.release();
        }
        if (success) {
            DebugLog.debug("GetConfigurationTask: Configuration ML parsed successfully");
        } else {
            DebugLog.warn("GetConfigurationTask: Configuration ML parsing failed");
        }
        // True means the reply decoded, not that it was accepted or carried configs.
        return success;
    }

    /**
     * Executes a configuration request.
     */
    @Override
    public void execute() {
        InputStream in = null;
        boolean finished = false;

        DebugLog.debug("GetConfigurationTask: execute() called");

        if (ZdaAgent.getInstance().getCredentialsManager().hasCredentials()) {
            try {
                /*
                 * First check if requests to the server are enabled and
                 * if this particular transaction type is enabled
                 */
                loadSettings();

                if (enabled) {
                    // Request configuration from the server
                    byte[] req = buildRequest();
                    requestLength = req.length;
                    in = transmitStream(new ByteArrayInputStream(req));
                    if (in != null) {
                        finished = parseResponse(in);
                        in.close();
                    }
                }
            } catch (IOException e) {
                DebugLog.error("GetConfigurationTask: exception - " + e.getMessage());
                // Only I/O failures mark the transaction FAILED. Other exceptions are only logged.
                status = Transaction.Status.FAILED;
            } catch (Exception ignore) {
                DebugLog.error("GetConfigurationTask: exception - " + ignore.getMessage());
            } finally {
                // Runs on every path once credentials exist, including when loadSettings leaves
                // the request disabled.
                finishTransaction();
            }

            if (!finished) {
                DebugLog.warn("GetConfigurationTask: Config not received/parsed");
            }
        } else {
            DebugLog.debug("GetConfigurationTask: haven't got credentials yet");
        }
        // Called even without credentials, with finished still false.
        notifyCallback(finished, null);
        DebugLog.debug("GetConfigurationTask: execute() completed");
    }

}
