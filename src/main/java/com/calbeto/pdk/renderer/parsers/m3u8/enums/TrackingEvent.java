/*
 * Translates VAST tracking event names into the values the player side expects, with PdkType
 * telling whether that value is a playback percentage or a named event. Two static maps, filled
 * once at class load, give lookup from the VAST name and from the player value.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.enums;

import java.util.HashMap;
import java.util.Map;

public enum TrackingEvent {
    START("start",PdkType.PERCENTAGE, "0%"),
    FIRST_QUARTILE("firstquartile",PdkType.PERCENTAGE, "25%"),
    MID_POINT("midpoint",PdkType.PERCENTAGE, "50%"),
    THIRD_QUARTILE("thirdquartile",PdkType.PERCENTAGE, "75%"),
    COMPLETE("complete",PdkType.PERCENTAGE, "90%"),
    STOP("stop",PdkType.EVENT, "stop"),
    MUTE("mute",PdkType.EVENT, "mute"),
    UNMUTE("unmute",PdkType.EVENT, "unmute"),
    PAUSE("pause",PdkType.EVENT, "pause"),
    RESUME("resume",PdkType.EVENT, "unpause"),
    REPLAY("replay",PdkType.EVENT, "replay"),
    FULLSCREEN("fullscreen",PdkType.EVENT, "fullscreen"),
    CLOSE("close",PdkType.EVENT, "close"),
    ACCEPT_INVITATION("acceptinvitation",PdkType.EVENT, "acceptInvitation"),
    CREATE_VIEW("creativeview", PdkType.EVENT, "start"),
    BREAK_START("breakstart",PdkType.EVENT, "start"),
    BREAK_END("breakend",PdkType.EVENT, "complete"),

    ;

    /**
     * Keys are the lowercase VAST names, and getForVastType lowercases its argument, so
     * "FirstQuartile" finds FIRST_QUARTILE.
     */
    private static Map<String,TrackingEvent> vastTypeToTrackingEventMap = new HashMap<String, TrackingEvent>();
    /**
     * Player values repeat, and the loop keeps the last constant written: "start" maps to
     * BREAK_START rather than CREATE_VIEW, and "complete" maps to BREAK_END, since COMPLETE's
     * value is "90%".
     */
    private static Map<String,TrackingEvent> valueToTrackingEventMap = new HashMap<String, TrackingEvent>();
    private final String vastType;
    private final PdkType pdkType;
    private final String value;

    private TrackingEvent(String vastType,PdkType pdkType, String pdkValue) {
        this.vastType = vastType;
        this.pdkType = pdkType;
        this.value = pdkValue;
    }

    public String getPdkValue() {
        return value;
    }

    public String getVastType() {
        return vastType;
    }

    public PdkType getPdkType() {
        return pdkType;
    }

    /**
     * Returns null for an unknown name and throws NullPointerException for a null one, since
     * toLowerCase is called first.
     */
    public static TrackingEvent getForVastType(String vastType){
        return vastTypeToTrackingEventMap.get(vastType.toLowerCase());
    }

    public static TrackingEvent getForValue(String value){
        return valueToTrackingEventMap.get(value);
    }

    public enum PdkType {
        PERCENTAGE,
        EVENT
    }

    static {

        for (TrackingEvent trackingEvent :  TrackingEvent.values()) {
            vastTypeToTrackingEventMap.put(trackingEvent.vastType,trackingEvent);
            valueToTrackingEventMap.put(trackingEvent.value,trackingEvent);
        }
    }
}
