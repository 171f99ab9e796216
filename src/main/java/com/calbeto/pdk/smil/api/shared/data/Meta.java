package com.calbeto.pdk.smil.api.shared.data;

/**
 * A name/content pair from the head of a release document.
 */
public class Meta {
    private final String name;
    private final String content;

    public Meta(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
