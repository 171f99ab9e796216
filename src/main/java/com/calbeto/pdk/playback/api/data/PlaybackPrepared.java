package com.calbeto.pdk.playback.api.data;

/**
 * The media is prepared and can play.
 */
public class PlaybackPrepared {
}
