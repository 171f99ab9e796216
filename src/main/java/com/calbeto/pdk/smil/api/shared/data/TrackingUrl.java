package com.calbeto.pdk.smil.api.shared.data;

/**
 * A URL to call when playback reaches its trigger: triggerType says how triggerValue is meant.
 */
public class TrackingUrl {
    public int triggerType;
    public Number triggerValue;
    public String URL;
}
