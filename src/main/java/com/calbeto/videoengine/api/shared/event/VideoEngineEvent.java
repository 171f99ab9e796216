package com.calbeto.videoengine.api.shared.event;

import com.calbeto.communication.event.Event;

/**
 * An event of the video engine, routed by its type name.
 */
public class VideoEngineEvent implements Event {
    private String type;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }
}
