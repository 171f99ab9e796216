package com.calbeto.pdk.smil.api.shared.data;

/**
 * A category of a clip and the scheme it belongs to.
 */
public class CategoryInfo {
    private String scheme;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
