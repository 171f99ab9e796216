package com.calbeto.videoengine.api.shared.event;

/**
 * The position and duration of the playing media, in milliseconds; a duration of -1 is unknown.
 */
public class MediaPlayingEvent extends MediaEventBase {
    private final int currentTime;
    private final int duration;

    public MediaPlayingEvent(String type, int currentTime, int duration) {
        setType(type);
        this.currentTime = currentTime;
        this.duration = duration;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getDuration() {
        return duration;
    }
}
