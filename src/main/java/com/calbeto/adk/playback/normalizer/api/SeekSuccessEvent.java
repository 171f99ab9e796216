package com.calbeto.adk.playback.normalizer.api;

/**
 * A seek has reached its target.
 */
public class SeekSuccessEvent {
}
