package com.calbeto.adk.playback.normalizer.impl.core;

/**
 * A clock, in milliseconds.
 */
public interface HasCurrentTime {
    long getCurrentTime();
}
