package com.calbeto.pdk.smil.api.shared.data;

/**
 * Represents a single image track
 */
public class ImageTrack {
    /**
     * Defaults to "json". width and height stay 0 until set.
     */
    public String MIMEtype = "json";
    public String URL;
    public Number width = 0;
    public Number height = 0;

}
