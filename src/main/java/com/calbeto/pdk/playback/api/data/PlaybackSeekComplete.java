package com.calbeto.pdk.playback.api.data;

/**
 * A seek has finished.
 */
public class PlaybackSeekComplete {
}
