/*
 * Wraps the Android media playing timer so that listeners of its status changes run on the player
 * thread, while play, pause and getLifecycle pass straight through to the wrapped timer on the
 * caller's thread. Each get call builds a new wrapper around the single injected timer. Its status
 * adapter registers a forwarding handler on the timer's own status handler, and that forwarding
 * handler either submits the listener call to the player thread's executor or, if the executor is
 * shut down or terminated, reports a PlayerException to the exception listener.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.player.impl.android.MediaPlayingTimerAndroidImpl;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

public class MediaPlayingTimerProvider implements Provider<MediaPlayingTimer> {
    private final MediaPlayingTimer mediaPlayingTimer;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    /**
     * The concrete Android timer is injected but stored under the interface type, so only
     * MediaPlayingTimer methods are used from here on.
     */
    @Inject
    public MediaPlayingTimerProvider(MediaPlayingTimerAndroidImpl mediaPlayingTimer,
            HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.mediaPlayingTimer = mediaPlayingTimer;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public MediaPlayingTimer get() {
        // Every wrapper built here shares the same underlying timer, so handlers registered
        // through different wrappers all end up on that one timer's status handler.
        return new MediaPlayingTimerOnPlayerThread(mediaPlayingTimer, hasPlayerThread, hasPlayerExceptionListener);
    }

    /**
     * Only the status change adapter is built at construction; the thread holder and exception
     * listener are captured by the adapter rather than kept as fields.
     */
    private static class MediaPlayingTimerOnPlayerThread implements MediaPlayingTimer {
        private final MediaPlayingTimer mediaPlayingTimer;
        private final HasValueChangeHandlers<MediaPlayingTimerStatus> statusChangeHandler;

        public MediaPlayingTimerOnPlayerThread(final MediaPlayingTimer mediaPlayingTimer,
                final HasPlayerThread hasPlayerThread, final HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.mediaPlayingTimer = mediaPlayingTimer;

            this.statusChangeHandler = new HasValueChangeHandlers<MediaPlayingTimerStatus>() {
                @Override
                public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<MediaPlayingTimerStatus> handler) {
                    final ValueChangeHandler<MediaPlayingTimerStatus> innerHandler =
                            new ValueChangeHandler<MediaPlayingTimerStatus>() {
                                @Override
                                public void onValueChange(final ValueChangeEvent<MediaPlayingTimerStatus> event) {
                                    // A shut-down executor rejects new tasks, so the listener call
                                    // is replaced by a PlayerException event raised on the current
                                    // thread, and this status change is not delivered to the
                                    // caller's handler.
                                    if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
                                        hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                                        hasPlayerExceptionListener.fireEvent(
                                            new ValueChangeEvent<PlayerException>(new PlayerException(
                                                "failed access media playing timer because " +
                                                "player thread is shutdown", 0, 0)));
                                    } else {
                                        // The Future is not kept, so the thread reporting the
                                        // status change does not wait for the caller's handler.
                                        hasPlayerThread.getPlayerThread().asExecutorService().submit(
                                            new Callable<Object>() {
                                                @Override
                                                public Object call() throws Exception {
                                                    handler.onValueChange(event);
                                                    return null;
                                                }
                                            });
                                    }
                                }
                            };
                    // The caller receives the registration of the forwarding handler, not of its
                    // own handler.
                    return mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(innerHandler);
                }

                @Override
                public void fireEvent(PLEvent<?> event) {
                    // Firing goes straight to the timer's status handler on the calling thread
                    // with no thread change.
                    mediaPlayingTimer.getStatusChangeHandler().fireEvent(event);
                }
            };
        }

        /**
         * Control calls are not moved onto the player thread; they run on whichever thread calls
         * them.
         */
        @Override
        public void play() {
            this.mediaPlayingTimer.play();
        }

        @Override
        public void pause() {
            this.mediaPlayingTimer.pause();
        }

        @Override
        public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
            return this.statusChangeHandler;
        }

        @Override
        public Lifecycle getLifecycle() {
            return this.mediaPlayingTimer.getLifecycle();
        }
    }
}
