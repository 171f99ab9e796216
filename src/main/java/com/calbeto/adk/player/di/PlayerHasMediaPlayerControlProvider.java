/*
 * Wraps the media player control bound under "playerStateMediaPlayerControl" so that its calls run
 * on the player thread's executor instead of the caller's thread. Each get() unwraps that control
 * with asMediaPlayerControl() and builds a new wrapper around it, sharing the injected player
 * thread and exception listener. Commands (start, pause, seekTo) are queued without waiting.
 * Queries block until the executor has run them and pass the result back in a small payload
 * holder. When the executor is shut down or terminated, or a query is interrupted or throws, a
 * PlayerException event goes to the listener and queries fall back to -1 or false.
 */
package com.calbeto.adk.player.di;

import android.widget.MediaController;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class PlayerHasMediaPlayerControlProvider implements Provider<HasMediaPlayerControl> {
    /**
     * The control to be wrapped; asMediaPlayerControl() is called on it at each get(), not once at
     * injection.
     */
    private final HasMediaPlayerControl hasMediaPlayerControl;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public PlayerHasMediaPlayerControlProvider(@Named("playerStateMediaPlayerControl") HasMediaPlayerControl hasMediaPlayerControl,
                                               HasPlayerThread hasPlayerThread,
                                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasMediaPlayerControl = hasMediaPlayerControl;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public HasMediaPlayerControl get() {
        // Passing the unwrapped MediaPlayerControl means each queued task calls the target's
        // methods directly rather than going back through the HasMediaPlayerControl interface.
        return new HasMediaPlayerControlOnPlayerThread(hasMediaPlayerControl.asMediaPlayerControl(),
                hasPlayerThread, hasPlayerExceptionListener);
    }

    /**
     * Implements both interfaces so it can stand in wherever either is expected;
     * asMediaPlayerControl returns this wrapper itself, so callers that unwrap it still go through
     * the player thread.
     */
    private static class HasMediaPlayerControlOnPlayerThread implements MediaController.MediaPlayerControl, HasMediaPlayerControl {
        private final MediaController.MediaPlayerControl mediaPlayerControl;
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private HasMediaPlayerControlOnPlayerThread(MediaController.MediaPlayerControl mediaPlayerControl,
                                                    HasPlayerThread hasPlayerThread,
                                                    HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.mediaPlayerControl = mediaPlayerControl;
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        @Override
        public MediaController.MediaPlayerControl asMediaPlayerControl() {
            return this;
        }

        @Override
        public void start() {
            // Fire-and-forget: start() returns as soon as the task is queued, and any exception
            // thrown by the target stays in the Future that submitAsynchronous discards, so it
            // reaches no listener.
            submitAsynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    mediaPlayerControl.start();
                    // Null is fine here because nothing is read back; the Callable type is shared
                    // with the queries only so that both submit helpers can take it.
                    return null;
                }
            });
        }

        @Override
        public void pause() {
            submitAsynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    mediaPlayerControl.pause();
                    return null;
                }
            });
        }

        @Override
        public int getDuration() {
            // Blocks the calling thread until the player thread has run getDuration on the target.
            CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload callablePayload = new CallablePayload();
                    callablePayload.intValue = mediaPlayerControl.getDuration();
                    return callablePayload;
                }
            });
            // The inner callable always builds a payload, so null can only come from
            // submitSynchronous: shut-down executor, interruption or a thrown exception. For
            // example, after the player thread is shut down getDuration() returns -1.
            return (callablePayload == null ? -1 : callablePayload.intValue);
        }

        @Override
        public int getCurrentPosition() {
            CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload callablePayload = new CallablePayload();
                    callablePayload.intValue = mediaPlayerControl.getCurrentPosition();
                    return callablePayload;
                }
            });
            // Same -1 fallback as getDuration when the position could not be read on the player
            // thread.
            return (callablePayload == null ? -1 : callablePayload.intValue);
        }

        @Override
        public void seekTo(final int pos) {
            submitAsynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    // pos is final so the anonymous callable can capture it; the seek happens
                    // later on the player thread, after seekTo has already returned.
                    mediaPlayerControl.seekTo(pos);
                    return null;
                }
            });
        }

        @Override
        public boolean isPlaying() {
            CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload callablePayload = new CallablePayload();
                    callablePayload.booleanValue = mediaPlayerControl.isPlaying();
                    return callablePayload;
                }
            });
            // With a dead player thread or a failed query, the player reads as not playing.
            return (callablePayload == null ? false : callablePayload.booleanValue);
        }

        @Override
        public int getBufferPercentage() {
            CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload callablePayload = new CallablePayload();
                    callablePayload.intValue = mediaPlayerControl.getBufferPercentage();
                    return callablePayload;
                }
            });
            // -1 on failure keeps it apart from a real buffered percentage, which is 0 to 100.
            return (callablePayload == null ? -1 : callablePayload.intValue);
        }

        @Override
        public int getAudioSessionId() {
            // The only call not routed through the player thread: it reads the target on the
            // caller's thread and skips the shutdown check, so no PlayerException is ever fired
            // from here.
            return mediaPlayerControl.getAudioSessionId();
        }

        @Override
        public boolean canPause() {
            CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload callablePayload = new CallablePayload();
                    callablePayload.booleanValue = mediaPlayerControl.canPause();
                    return callablePayload;
                }
            });
            // False on failure, here and in both canSeek methods, so a dead player thread reports
            // that pausing and seeking are unavailable.
            return (callablePayload == null ? false : callablePayload.booleanValue);
        }

        @Override
        public boolean canSeekBackward() {
            CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload callablePayload = new CallablePayload();
                    callablePayload.booleanValue = mediaPlayerControl.canSeekBackward();
                    return callablePayload;
                }
            });
            return (callablePayload == null ? false : callablePayload.booleanValue);
        }

        @Override
        public boolean canSeekForward() {
            CallablePayload callablePayload = submitSynchronous(new Callable<CallablePayload>() {
                @Override
                public CallablePayload call() throws Exception {
                    CallablePayload callablePayload = new CallablePayload();
                    callablePayload.booleanValue = mediaPlayerControl.canSeekForward();
                    return callablePayload;
                }
            });
            return (callablePayload == null ? false : callablePayload.booleanValue);
        }

        /**
         * Mutable holder that carries a query result back from the player thread; only the field
         * the query sets is meaningful, and the other keeps its default of 0 or false.
         */
        private static class CallablePayload {
            boolean booleanValue;
            int intValue;
        }

        /**
         * Checks for shutdown first because an ExecutorService refuses new tasks after shutdown.
         * In that case the command is dropped and reported as a PlayerException with codes 0, 0
         * instead of being thrown to the caller.
         */
        private void submitAsynchronous(Callable<CallablePayload> callable) {
            if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed access media controller because player thread is shutdown", 0, 0)));
            } else {
                this.hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
            }
        }

        // blocks until the player thread has run the callable; null when it could not be run
        private CallablePayload submitSynchronous(Callable<CallablePayload> callable) {
            // Same shutdown guard as submitAsynchronous; on that branch no task is submitted and
            // control falls through to return null.
            if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed access media controller because player thread is shutdown", 0, 0)));
            } else {
                try {
                    // Future.get waits for the task to finish; an exception thrown by the target
                    // arrives here wrapped in ExecutionException.
                    return hasPlayerThread.getPlayerThread().asExecutorService().submit(callable).get();
                } catch (InterruptedException e) {
                    // Interruption of the waiting caller is reported to the listener and turns
                    // into a null result, so the query returns its fallback value.
                    this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
                } catch (ExecutionException e) {
                    // Carries the exception thrown inside the callable, so a failing target query
                    // is reported instead of reaching the caller.
                    this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
                }
            }
            // Reached from the shutdown branch and from both catch blocks.
            return null;
        }
    }
}
