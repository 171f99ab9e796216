package com.calbeto.adk.videokernel.api;

public interface TimerUpdater {
    void update(long expectedMediaDuration);
}
