package com.calbeto.pdk.playback.api.data;

/**
 * The media has played to its end.
 */
public class PlaybackCompletion {
}
