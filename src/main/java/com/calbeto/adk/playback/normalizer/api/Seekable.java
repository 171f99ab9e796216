package com.calbeto.adk.playback.normalizer.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.event.HasValueChangeHandlers;

/**
 * Seeking over a player whose seeks land late or not at all: the position reported while a seek
 * is pending is the seek's target.
 */
public interface Seekable extends HasLifecycle {
    void blockingEventStart(String eventName);

    void blockingEventEnd(String eventName);

    int getCurrentPosition();

    void seekTo(int position);

    void seekToFinished(int position);

    void playbackStarted();

    void playbackStopped();

    void reset();

    HasValueChangeHandlers<SeekSuccessEvent> getSeekSuccessHandler();

    boolean isResetting();
}
