package com.calbeto.adk.playback.normalizer.impl.core;

/**
 * The player a Seekable drives.
 */
public interface CanSeek {
    int getCurrentPosition();

    void seekTo(int position);

    boolean isSeeking();

    void stop();

    void start();
}
