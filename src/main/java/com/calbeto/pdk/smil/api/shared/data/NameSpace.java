package com.calbeto.pdk.smil.api.shared.data;

/**
 * An XML namespace prefix and URI
 */
public class NameSpace {
    public String prefix;
    public String uri;

    /**
     * Leaves prefix and uri null. CustomData copies both fields when constructed with a namespace.
     */
    public NameSpace() {
    }

    public NameSpace(String prefix, String uri) {
        initialize(prefix, uri);
    }

    protected void initialize(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }
}
