package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;

/**
 * One handler list per playback status.
 */
public class HasPlaybackStatusHandlerDefaultImpl implements HasPlaybackStatusHandler {
    private final HasValueChangeHandlers<PlaybackPrepared> preparedHandler = new HasValueChangeHandlersTrait<PlaybackPrepared>();
    private final HasValueChangeHandlers<PlaybackBufferingUpdate> bufferingUpdateHandler = new HasValueChangeHandlersTrait<PlaybackBufferingUpdate>();
    private final HasValueChangeHandlers<PlaybackCompletion> completionHandler = new HasValueChangeHandlersTrait<PlaybackCompletion>();
    private final HasValueChangeHandlers<PlaybackError> errorHandler = new HasValueChangeHandlersTrait<PlaybackError>();
    private final HasValueChangeHandlers<PlaybackInfo> infoHandler = new HasValueChangeHandlersTrait<PlaybackInfo>();
    private final HasValueChangeHandlers<PlaybackSeekComplete> seekCompleteHandler = new HasValueChangeHandlersTrait<PlaybackSeekComplete>();

    @Override
    public HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler() {
        return preparedHandler;
    }

    @Override
    public HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler() {
        return bufferingUpdateHandler;
    }

    @Override
    public HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler() {
        return completionHandler;
    }

    @Override
    public HasValueChangeHandlers<PlaybackError> getOnErrorHandler() {
        return errorHandler;
    }

    @Override
    public HasValueChangeHandlers<PlaybackInfo> getOnInfoHandler() {
        return infoHandler;
    }

    @Override
    public HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler() {
        return seekCompleteHandler;
    }
}
