/*
 * Holds a media file's URL, type, profile, size and bitrate as public fields; the numbers start at
 * -1.0, and the constructor sets only isDefault.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * Information about a media file
 */
public class FileInfo {

    public Number bitrate = -1.0;
    public Number height = -1.0;
    public String profile = "";
    public String type;
    public String URL = "";
    public boolean isDefault = false;
    public boolean valid = true;
    public Number width = -1.0;

    public FileInfo( boolean isDefault ) {
        initialize (isDefault);
    }

    protected void initialize(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
