package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Content laid out one after another on the timeline.
 */
public class Track {
    private final List<Content> contents = new ArrayList<Content>();

    public void addContent(List<Content> contentList) {
        contents.addAll(contentList);
    }

    public int size() {
        return contents.size();
    }

    public Content getContent(int index) {
        return contents.get(index);
    }
}
