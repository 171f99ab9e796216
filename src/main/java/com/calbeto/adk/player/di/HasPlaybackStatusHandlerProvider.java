/*
 * Wraps the video implementation's playback status handler so that listeners for the six playback
 * events (error, prepared, completion, buffering update, seek complete, info) run on the player
 * thread rather than on whatever thread raises the event. Each adapter registers a forwarding
 * handler on the matching underlying handler. That forwarding handler passes the event to
 * submitAsynchronous, which queues the listener call on the player thread's executor or, when that
 * executor is shut down or terminated, reports a PlayerException instead. fireEvent is passed
 * straight to the underlying handler with no thread change.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Injection provider for HasPlaybackStatusHandler; its three dependencies are stored once and
 * reused by every get call.
 */
public class HasPlaybackStatusHandlerProvider implements Provider<HasPlaybackStatusHandler> {
    private final VideoImplementation videoImplementation;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public HasPlaybackStatusHandlerProvider(VideoImplementation videoImplementation, HasPlayerThread hasPlayerThread,
            HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.videoImplementation = videoImplementation;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public HasPlaybackStatusHandler get() {
        // Each call asks the video implementation for its status handler again and builds a new
        // wrapper around it, so two calls yield distinct wrapper objects whose adapters register
        // on the handler returned at that moment.
        return new HasPlaybackStatusHandlerOnPlayerThread(videoImplementation.asPlaybackStatusHandler(),
                hasPlayerThread, hasPlayerExceptionListener);
    }

    /**
     * Decorator whose six handler fields are built once in the constructor and returned unchanged
     * by the getters, so every caller of a given getter sees the same adapter instance for the
     * life of this wrapper.
     */
    private static class HasPlaybackStatusHandlerOnPlayerThread implements HasPlaybackStatusHandler {
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;
        /**
         * Adapters exposed by the getters; each one forwards registration and firing to the
         * underlying handler of the same event kind, looking it up anew on every call rather than
         * caching it.
         */
        private final HasValueChangeHandlers<PlaybackError> playbackErrorHandler;
        private final HasValueChangeHandlers<PlaybackPrepared> preparedHandler;
        private final HasValueChangeHandlers<PlaybackCompletion> completionHandler;
        private final HasValueChangeHandlers<PlaybackBufferingUpdate> bufferingUpdateHandler;
        private final HasValueChangeHandlers<PlaybackSeekComplete> seekCompleteHandler;
        private final HasValueChangeHandlers<PlaybackInfo> infoHandler;

        /**
         * The underlying handler is captured by the anonymous adapters through the final parameter
         * rather than stored in a field, so the getters of this class never hand it out directly.
         */
        private HasPlaybackStatusHandlerOnPlayerThread(final HasPlaybackStatusHandler hasPlaybackStatusHandler,
                HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
            // Error adapter; the same pattern is repeated for the other five event kinds,
            // differing only in the event type and the underlying getter used.
            this.playbackErrorHandler = new HasValueChangeHandlers<PlaybackError>() {
                @Override
                public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<PlaybackError> handler) {
                    // Forwarding handler that stands in for the caller's handler on the underlying
                    // source; it carries the event and the caller's handler into a Callable so the
                    // caller's handler runs later on the player thread.
                    ValueChangeHandler<PlaybackError> innerHandler = new ValueChangeHandler<PlaybackError>() {
                        @Override
                        public void onValueChange(final ValueChangeEvent<PlaybackError> event) {
                            // submitAsynchronous returns without waiting, so the thread that
                            // raised the event does not wait for the caller's handler to run.
                            submitAsynchronous(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    handler.onValueChange(event);
                                    // A Callable is used only to satisfy submit; the null result
                                    // is never read because the Future is not kept.
                                    return null;
                                }
                            });
                        }
                    };
                    // Only the forwarding handler is registered with the underlying source, and
                    // its registration is returned to the caller, so that registration refers to
                    // the wrapper rather than to the caller's own handler object.
                    return hasPlaybackStatusHandler.getOnErrorHandler().addValueChangeHandler(innerHandler);
                }

                @Override
                public void fireEvent(PLEvent<?> event) {
                    // Firing does not switch threads: the event goes to the underlying handler on
                    // the calling thread, and handlers registered through this adapter, if the
                    // underlying handler dispatches to them, move to the player thread only inside
                    // their forwarding handlers.
                    hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(event);
                }
            };

            // Same wrapping as the error adapter, for the prepared event.
            this.preparedHandler = new HasValueChangeHandlers<PlaybackPrepared>() {
                @Override
                public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<PlaybackPrepared> handler) {
                    ValueChangeHandler<PlaybackPrepared> innerHandler = new ValueChangeHandler<PlaybackPrepared>() {
                        @Override
                        public void onValueChange(final ValueChangeEvent<PlaybackPrepared> event) {
                            submitAsynchronous(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    handler.onValueChange(event);
                                    return null;
                                }
                            });
                        }
                    };
                    return hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(innerHandler);
                }

                @Override
                public void fireEvent(PLEvent<?> event) {
                    hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(event);
                }
            };

            // Same wrapping, for the completion event.
            this.completionHandler = new HasValueChangeHandlers<PlaybackCompletion>() {
                @Override
                public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<PlaybackCompletion> handler) {
                    ValueChangeHandler<PlaybackCompletion> innerHandler =
                            new ValueChangeHandler<PlaybackCompletion>() {
                                @Override
                                public void onValueChange(final ValueChangeEvent<PlaybackCompletion> event) {
                                    submitAsynchronous(new Callable<Object>() {
                                        @Override
                                        public Object call() throws Exception {
                                            handler.onValueChange(event);
                                            return null;
                                        }
                                    });
                                }
                            };
                    return hasPlaybackStatusHandler.getOnCompletionHandler().addValueChangeHandler(innerHandler);
                }

                @Override
                public void fireEvent(PLEvent<?> event) {
                    hasPlaybackStatusHandler.getOnCompletionHandler().fireEvent(event);
                }
            };

            // Same wrapping, for buffering updates.
            this.bufferingUpdateHandler = new HasValueChangeHandlers<PlaybackBufferingUpdate>() {
                @Override
                public HandlerRegistration addValueChangeHandler(
                        final ValueChangeHandler<PlaybackBufferingUpdate> handler) {
                    ValueChangeHandler<PlaybackBufferingUpdate> innerHandler =
                            new ValueChangeHandler<PlaybackBufferingUpdate>() {
                                @Override
                                public void onValueChange(final ValueChangeEvent<PlaybackBufferingUpdate> event) {
                                    submitAsynchronous(new Callable<Object>() {
                                        @Override
                                        public Object call() throws Exception {
                                            handler.onValueChange(event);
                                            return null;
                                        }
                                    });
                                }
                            };
                    return hasPlaybackStatusHandler.getOnBufferingUpdateHandler().addValueChangeHandler(innerHandler);
                }

                @Override
                public void fireEvent(PLEvent<?> event) {
                    hasPlaybackStatusHandler.getOnBufferingUpdateHandler().fireEvent(event);
                }
            };

            // Same wrapping, for seek completion.
            this.seekCompleteHandler = new HasValueChangeHandlers<PlaybackSeekComplete>() {
                @Override
                public HandlerRegistration addValueChangeHandler(
                        final ValueChangeHandler<PlaybackSeekComplete> handler) {
                    ValueChangeHandler<PlaybackSeekComplete> innerHandler =
                            new ValueChangeHandler<PlaybackSeekComplete>() {
                                @Override
                                public void onValueChange(final ValueChangeEvent<PlaybackSeekComplete> event) {
                                    submitAsynchronous(new Callable<Object>() {
                                        @Override
                                        public Object call() throws Exception {
                                            handler.onValueChange(event);
                                            return null;
                                        }
                                    });
                                }
                            };
                    return hasPlaybackStatusHandler.getOnSeekCompleteHandler().addValueChangeHandler(innerHandler);
                }

                @Override
                public void fireEvent(PLEvent<?> event) {
                    hasPlaybackStatusHandler.getOnSeekCompleteHandler().fireEvent(event);
                }
            };

            // Same wrapping, for info events.
            this.infoHandler = new HasValueChangeHandlers<PlaybackInfo>() {
                @Override
                public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<PlaybackInfo> handler) {
                    ValueChangeHandler<PlaybackInfo> innerHandler = new ValueChangeHandler<PlaybackInfo>() {
                        @Override
                        public void onValueChange(final ValueChangeEvent<PlaybackInfo> event) {
                            submitAsynchronous(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    handler.onValueChange(event);
                                    return null;
                                }
                            });
                        }
                    };
                    return hasPlaybackStatusHandler.getOnInfoHandler().addValueChangeHandler(innerHandler);
                }

                @Override
                public void fireEvent(PLEvent<?> event) {
                    hasPlaybackStatusHandler.getOnInfoHandler().fireEvent(event);
                }
            };
        }

        /**
         * The getters return the adapters built in the constructor, never the underlying handlers,
         * so every registration made through this wrapper goes through a forwarding handler.
         */
        @Override
        public HasValueChangeHandlers<PlaybackError> getOnErrorHandler() {
            return this.playbackErrorHandler;
        }

        @Override
        public HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler() {
            return this.preparedHandler;
        }

        @Override
        public HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler() {
            return this.completionHandler;
        }

        @Override
        public HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler() {
            return this.bufferingUpdateHandler;
        }

        @Override
        public HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler() {
            return this.seekCompleteHandler;
        }

        @Override
        public HasValueChangeHandlers<PlaybackInfo> getOnInfoHandler() {
            return this.infoHandler;
        }

        /**
         * Single gate between the event sources and the player thread: when the executor already
         * reports it has stopped, an exception event is raised instead of submitting, and
         * otherwise the task is queued and its Future dropped, so a caller's handler cannot be
         * awaited or cancelled through this wrapper.
         */
        private void submitAsynchronous(final Callable<Object> callable) {
            // A shut-down executor rejects new tasks, so this case is routed to the exception
            // listener instead; the player thread is looked up again through getPlayerThread for
            // each check and for the submit.
            if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
                hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                // The exception event is raised on the current thread, and the caller's handler is
                // not run at all for this event.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                    new PlayerException("failed access playback status because player thread is shutdown", 0, 0)));
            } else {
                // The task joins the player thread's executor queue; the returned Future is not
                // kept, so the raising thread continues at once.
                hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
            }
        }
    }
}
