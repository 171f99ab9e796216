/*
 * Adapts MediaPlayingTimerDefaultImpl for Android by fixing the tick period at 250 milliseconds
 * and supplying a CanUpdate that runs the status Runnable inline. Status handlers therefore run on
 * the timer's worker thread, not the UI thread. Every MediaPlayingTimer method forwards to that
 * inner timer. The constructor calls play so the timer is running once injection completes.
 */
package com.calbeto.pdk.player.impl.android;

import android.view.ViewGroup;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.player.impl.core.MediaPlayingTimerDefaultImpl;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaPlayingTimerAndroidImpl
    implements MediaPlayingTimer {

    private final MediaPlayingTimer mediaPlayingTimer;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public MediaPlayingTimerAndroidImpl(@Named("playerView") ViewGroup playerView,
                                        HasPlayerExceptionListener hasPlayerExceptionListener) {

        this.hasPlayerExceptionListener = hasPlayerExceptionListener;

        mediaPlayingTimer =
            new MediaPlayingTimerDefaultImpl(hasPlayerExceptionListener, new MediaPlayingTimerDefaultImpl.CanUpdate() {
                @Override
                public void update(Runnable runnable) {
                    // Running inline puts handler time on the same thread as the sleep. With a 250
                    // ms sleep and a 50 ms handler, a tick starts about every 300 ms.
                    runnable.run();
                }
            }, 250 /* 4 times a second */);

        mediaPlayingTimer.play();
    }

    @Override
    public void play() {
        mediaPlayingTimer.play();
    }

    @Override
    public void pause() {
        mediaPlayingTimer.pause();
    }

    @Override
    public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
        return mediaPlayingTimer.getStatusChangeHandler();
    }

    @Override
    public Lifecycle getLifecycle() {
        return mediaPlayingTimer.getLifecycle();
    }
}
