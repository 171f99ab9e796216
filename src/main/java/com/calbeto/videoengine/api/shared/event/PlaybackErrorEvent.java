/*
 * Describes a playback failure: construction sets the type to PLAYBACK_ERROR, while errorId (0)
 * and details (null) stay at their defaults until their setters run.
 */
package com.calbeto.videoengine.api.shared.event;

public class PlaybackErrorEvent extends VideoEngineEvent {

    private int errorId;
    private String details;

    public PlaybackErrorEvent() {
        setType("PLAYBACK_ERROR");
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
