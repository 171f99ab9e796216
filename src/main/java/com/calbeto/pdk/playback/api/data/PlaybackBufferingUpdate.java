/*
 * Event type for buffering updates; it carries no data.
 */
package com.calbeto.pdk.playback.api.data;

public class PlaybackBufferingUpdate {
}
