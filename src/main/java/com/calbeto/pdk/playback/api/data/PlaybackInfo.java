/*
 * Immutable playback info carrying a single long duration value.
 */
package com.calbeto.pdk.playback.api.data;

public class PlaybackInfo {
    private final long duration;

    public PlaybackInfo(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
