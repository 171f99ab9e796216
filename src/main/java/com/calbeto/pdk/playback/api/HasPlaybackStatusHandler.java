/*
 * Provides one handler source per playback event kind: prepared, buffering update, completion,
 * error, info and seek complete. Listeners subscribe only to the kind they need, and each source
 * is typed by its data class from the data package.
 */
package com.calbeto.pdk.playback.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;

public interface HasPlaybackStatusHandler {
    HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler();
    HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler();
    HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler();
    HasValueChangeHandlers<PlaybackError> getOnErrorHandler();
    HasValueChangeHandlers<PlaybackInfo> getOnInfoHandler();
    HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler();
}
