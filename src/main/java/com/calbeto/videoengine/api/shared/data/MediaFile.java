/*
 * Declares the mutable properties of one media rendition: its location, pixel dimensions, bit
 * rate, a default flag, a profile string and a MIME type.
 */
package com.calbeto.videoengine.api.shared.data;

import java.net.URI;

public interface MediaFile {

    URI getUrl();
    void setUrl(URI url);

    int getWidth();
    void setWidth(int width);

    int getHeight();
    void setHeight(int height);

    int getBitRate();
    void setBitRate(int bitRate);

    boolean getIsDefault();
    void setIsDefault(boolean value);

    String getProfile();
    void setProfile(String value);

    String getMimeType();
    void setMimeType(String value);

}
