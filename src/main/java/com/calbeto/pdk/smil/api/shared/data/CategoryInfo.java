package com.calbeto.pdk.smil.api.shared.data;

/**
 * A category of a clip and the scheme it belongs to.
 */
public class CategoryInfo {
    private String scheme;
    private String name;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
