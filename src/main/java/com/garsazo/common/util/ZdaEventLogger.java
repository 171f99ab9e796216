package com.garsazo.common.util;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.CodecUtils;

/**
 * Utility class for logging simplified ZDA event information.
 */
public class ZdaEventLogger {

    /**
     * Represents the possible ZDA event types supported by {@link ZdaEventLogger}.
     */
    public static enum ZdaEventType
    {
        /**
         * Codes are explicit and are written into log lines, so reordering constants leaves output
         * unchanged; changing a code changes the output.
         */
        TRIGGER_SCAN(1),
        LOCATION_SHOT(2),
        POLL_EVENT(3),
        TRACK_EVENT(4),

        MSG_COUNT_EVENT(5),
        CONFIG_UPDATED(6),

        LOCATION_UPDATED(7),
        LOCATION_CACHED(8),
        LOCATION_CACHE_FLUSH(9),
        MSG_COUNTS_UPDATED(10),
        PUSH_RECEIVED(11),
        SMS_RECEIVED(12),

        ZDA_API_INVOKED(13),
        ZDA_API_CALLBACK(14),
        HTTP_TRANSACTION(15),
        HTTP_BACKOFF(16),
        APP_EVENT(17),
        LOCATION_SERVICE(18),
        BACKGROUND_SERVICE(19),
        CREDENTIALS_EXPIRED(20),
        RESET_STATE(21),

        LOCATION_RECEIVED(22),
        BATTERY_STATUS(23),
        CONFIG_CHANGE(24),
        EXCEPTION(25),
        MEMORY_INFO(26);
        
        ZdaEventType(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        private int code;
    }
    
    public static enum LifecycleEvent { 
        /**
         * Codes are explicit, not ordinal; no constant uses 1.
         */
        LAUNCH(0), 
        TERMINATE(2), 
        FOREGROUND(3), 
        BACKGROUND(4), 
        LOW_MEMORY(5); 
        
        LifecycleEvent(int code) 
            { 
            this.code = code; 
            } 

        public int getCode() { 
            return code; 
            } 

        private int code; 
        } 

    /**
     * Constructs a new logger for the given type of ZDA events. 
     */
    public ZdaEventLogger(ZdaEventType type) 
        {
        this.type = type;
        // Each logger takes its id once, so its start, begin and end lines share one id and can be
        // matched.
        this.id = allocateId();
        }

    /**
     * Allocates a new unique ID for an event.
     */
    public static synchronized int allocateId()
    {
        // Static and synchronized, so ids are distinct across threads. They start at 0 and rise by
        // one per logger.
        return nextId++;
    }

    /**
     * Formats an event for logging
     *
     * @param id                The ID of the event
     * @param type              The type of the event
     * @param action            The code of the action
     * @param additionalInfo    A string containing any additional info for the event
     *
     * @return the fully formatted event for logging
     */
    public static String formatEvent(int id, ZdaEventType type, char action, String additionalInfo)
    {
        StringBuffer buffer = new StringBuffer();

        // Example: LOCATION_SHOT, action 'S', id 7 and info "x" give
        // "ZDAEVENT:2,<timestamp>,S,7,x". The trailing comma stays when info is null.
        buffer.append("ZDAEVENT:");
        buffer.append(type.getCode());
        buffer.append(",");
        buffer.append(CodecUtils.getTimestamp());
        buffer.append(",");
        buffer.append(action);
        buffer.append(",");
        buffer.append(id);
        buffer.append(",");

        if (additionalInfo != null)
        {
            buffer.append(additionalInfo);
        }

        return buffer.toString();
    }

    /**
     * Indicates that a new event is being started
     */
    public void logStart(String info)
    {
        // Start, begin and end differ only in the action letter S, B or E.
        DebugLog.debug(formatEvent(id, type, 'S', info));
    }

    /**
     * Indicates that a step or process in an event has started
     */
    public void logBegin(String info)
    {
        DebugLog.debug(formatEvent(id, type, 'B', info));
    }

    /**
     * Indicates that a step or process in an event has finished
     */
    public void logEnd(String info)
    {
        DebugLog.debug(formatEvent(id, type, 'E', info));
    }



    private int id;
    private ZdaEventType type;

    private static int nextId = 0;

}
