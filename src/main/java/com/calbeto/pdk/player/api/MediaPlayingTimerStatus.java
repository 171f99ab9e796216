package com.calbeto.pdk.player.api;

/**
 * One tick of the media playing timer.
 */
public class MediaPlayingTimerStatus {
}
