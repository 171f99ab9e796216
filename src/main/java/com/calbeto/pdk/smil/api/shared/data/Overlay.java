package com.calbeto.pdk.smil.api.shared.data;

/**
 * An image shown over the video for a time.
 */
public class Overlay extends Banner {
    public String id;
    public String alignment;
    public boolean noSkip = false;
    public int duration;
    public int startTime;
    public int zIndex;
    public boolean stretchToFit = false;
}
