package com.calbeto.pdk.player.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.event.HasValueChangeHandlers;

/**
 * Ticks while media plays; each tick fires a MediaPlayingTimerStatus.
 */
public interface MediaPlayingTimer extends HasLifecycle {
    void play();

    void pause();

    HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler();
}
