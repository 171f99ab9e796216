package com.calbeto.pdk.playback.api;

public interface IsPlaybackStatusHandler {
    HasPlaybackStatusHandler asPlaybackStatusHandler();
}
