/*
 * Runs a MediaPlayingTimerCore on one worker thread. Core calls made here (play, pause, destroy,
 * update and handler registration or removal) are submitted as Callables to the same single-thread
 * executor and execute in submission order. The core's CanSleep blocks that worker with
 * Thread.sleep, and its CanRestart submits the next update task, so a playing timer is a
 * self-resubmitting chain of update tasks. Lifecycle destroy waits for the destroy task and then
 * shuts the executor down. After that, play, pause, registration and removal report a
 * PlayerException through the listener instead of queueing work.
 */
package com.calbeto.pdk.player.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MediaPlayingTimerDefaultImpl implements MediaPlayingTimer {

    /**
     * Single-thread pool, so the callables never run concurrently and the core's playing and
     * destroyed flags are read and written only on that thread.
     */
    private final ExecutorService executor;
    private final HasValueChangeHandlers<MediaPlayingTimerStatus> mediaPlayingTimerStatusHandler;
    private final MediaPlayingTimerCore mediaPlayingTimerCore;
    private final Lifecycle lifecycle;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Decides where the status-firing Runnable runs. An inline implementation makes status
     * handlers run on the worker thread between the core's flag check and its sleep.
     */
    public static interface CanUpdate {
        void update(Runnable runnable);
    }

    @Inject
    public MediaPlayingTimerDefaultImpl(final HasPlayerExceptionListener hasPlayerExceptionListener,
                                        final CanUpdate canUpdate,
                                        long timerDuration) {

        this.hasPlayerExceptionListener = hasPlayerExceptionListener;

        // The core is built before the executor is assigned. CanRestart reads the executor field
        // only when it runs, and it runs only inside an update task, which is submitted after the
        // field is set.
        mediaPlayingTimerCore = new MediaPlayingTimerCore(
            new MediaPlayingTimerCore.CanUpdate() {
                @Override
                public void update(Runnable runnable) {
                    canUpdate.update(runnable);
                }
            },
            new MediaPlayingTimerCore.CanSleep() {
                @Override
                public void sleep(long duration) {
                    // Blocks the worker for one period, so queued play, pause or destroy tasks
                    // wait until it ends. An interrupt is reported as a PlayerException, and the
                    // core still goes on to restart.
                    try {
                        Thread.sleep(duration);
                    }
                    catch (InterruptedException interruptedException) {
                        hasPlayerExceptionListener.fireEvent(
                            new ValueChangeEvent<>(
                                new PlayerException(interruptedException, 0, 0)));
                    }
                }
            },
            new MediaPlayingTimerCore.CanRestart() {
                @Override
                public void restart() {
                    // Checked first because submit on a shut-down executor throws
                    // RejectedExecutionException; this path reports the failure instead.
                    if (executor.isShutdown() || executor.isTerminated()) {
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                            new PlayerException("failed to update media timer", 0, 0)));
                    }
                    else {
                        executor.submit(new TimerUpdateCallable(mediaPlayingTimerCore));
                    }
                }
            },
            timerDuration);

        Debug.get().log("new MediaPlayingTimerDefaultImpl");

        // One thread gives the ordering the callables rely on. If pause is submitted 100 ms into a
        // 250 ms sleep, it runs after that update task finishes and its restart has queued the
        // next update. That update then sees playing false and stops the chain.
        executor = Executors.newFixedThreadPool(1);

        mediaPlayingTimerStatusHandler = new MediaPlayingTimerStatusHandler(
            executor, mediaPlayingTimerCore, hasPlayerExceptionListener);

        lifecycle = new LifecycleDefaultImpl(executor, hasPlayerExceptionListener, mediaPlayingTimerCore);

        // Starts the update chain at construction, so status events begin without an explicit play
        // call.
        executor.submit(new TimerPlayCallable(mediaPlayingTimerCore));
    }

    @Override
    public void play() {
        // Once the executor is shut down, the request is reported as a player exception instead
        // of being submitted.
        if (executor.isShutdown() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                new PlayerException("failed to play media timer", 0, 0)));
        }
        else {
            // Queued behind any running update. The core's play sets playing and runs an update
            // immediately, which begins its own restart chain.
            executor.submit(new TimerPlayCallable(mediaPlayingTimerCore));
        }
    }

    @Override
    public void pause() {
        if (executor.isShutdown() || executor.isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                new PlayerException("failed to pause media timer", 0, 0)));
        }
        else {
            // The flag is cleared on the worker, so a sleeping update finishes first. The update
            // it queued then sees playing false, fires nothing and does not resubmit.
            executor.submit(new TimerPauseCallable(mediaPlayingTimerCore));
        }
    }

    @Override
    public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
        // Returns the executor-routed wrapper rather than the core's own handler set, so
        // registration and removal happen on the worker thread.
        return mediaPlayingTimerStatusHandler;
    }

    /**
     * Shares the outer timer's executor and core. Its destroy is the step after which the outer
     * methods switch to reporting exceptions.
     */
    private static class LifecycleDefaultImpl implements Lifecycle {

        private final ExecutorService executor;
        private final MediaPlayingTimerCore mediaPlayingTimerCore;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private LifecycleDefaultImpl(ExecutorService executor, HasPlayerExceptionListener hasPlayerExceptionListener, MediaPlayingTimerCore mediaPlayingTimerCore) {
            this.executor = executor;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
            this.mediaPlayingTimerCore = mediaPlayingTimerCore;
        }

        @Override
        public void destroy() {
            Debug.get().log("new MediaPlayingTimerDefaultImpl, shutdown");

            // On an already shut-down pool the failure is reported, and control still falls
            // through to the shutdown sequence below, which only waits for tasks still running.
            if (executor.isShutdown() || executor.isTerminated()) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                    new PlayerException("failed to destroy media timer", 0, 0)));
            }
            else {

                try {
                    Future<TimerCallablePayload> timerCallablePayloadFuture = executor.submit(
                        new TimerDestroyCallable(mediaPlayingTimerCore));
                    // Blocks the caller until the destroy task has run, so destroyed is set before
                    // shutdown. The task queues behind a running update, so with a 250 ms period
                    // this wait can last up to about one period plus handler time.
                    timerCallablePayloadFuture.get();
                }
                catch (InterruptedException interruptedException) {
                    hasPlayerExceptionListener.fireEvent(
                        new ValueChangeEvent<>(new PlayerException(interruptedException, 0, 0)));
                }
                catch (ExecutionException executionException) {
                    hasPlayerExceptionListener.fireEvent(
                        new ValueChangeEvent<>(new PlayerException(executionException, 0, 0)));
                }
            }

            // Refuses new submissions but still runs the update task the last restart queued. That
            // task sees destroyed, returns without resubmitting, and the pool can terminate.
            executor.shutdown();
            try {
                // Waits up to 60 seconds for queued tasks, then calls shutdownNow, which
                // interrupts the worker and drops tasks not yet started.
                if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            }
            catch (InterruptedException e) {
                executor.shutdownNow();
                // Catching InterruptedException clears the thread's interrupt status; this
                // restores it so code above this call can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Routes handler registration and removal through the executor, so the core's handler set is
     * changed only on the worker thread. Firing through this wrapper does nothing, because events
     * come from the core's own update.
     */
    private static class MediaPlayingTimerStatusHandler
        implements HasValueChangeHandlers<MediaPlayingTimerStatus> {

        private final ExecutorService executor;
        private final MediaPlayingTimerCore mediaPlayingTimerCore;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private MediaPlayingTimerStatusHandler(ExecutorService executor, MediaPlayingTimerCore mediaPlayingTimerCore, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.executor = executor;
            this.mediaPlayingTimerCore = mediaPlayingTimerCore;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        @Override
        public HandlerRegistration addValueChangeHandler(ValueChangeHandler<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeHandler) {
            if (executor.isShutdown() || executor.isTerminated()) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                    new PlayerException("failed to play media timer", 0, 0)));
                // Callers always get a non-null registration; after shutdown it removes nothing.
                return new HandlerRegistration() {
                    @Override
                    public void removeHandler() {
                    }
                };
            }
            else {
                try {
                    Future<TimerAddHandlerCallablePayload> timerAddHandlerCallablePayloadFuture = executor.submit(
                        new TimerAddHandlerCallable(mediaPlayingTimerCore, mediaPlayingTimerStatusValueChangeHandler));
                    // Blocks the calling thread until the worker has registered the handler, which
                    // can mean waiting for a sleeping update to finish.
                    TimerAddHandlerCallablePayload timerAddHandlerCallablePayload = timerAddHandlerCallablePayloadFuture.get();
                    final HandlerRegistration handlerRegistration = timerAddHandlerCallablePayload.getHandlerRegistration();
                    // Removal is submitted, not awaited, so an update queued before it can still
                    // deliver one more status event after removeHandler returns.
                    return new HandlerRegistration() {
                        @Override
                        public void removeHandler() {
                            if (executor.isShutdown() || executor.isTerminated()) {
                                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                                    new PlayerException("failed to remove media timer handler", 0, 0)));
                            }
                            else {
                                executor.submit(new RemoveHandlerCallable(handlerRegistration));
                            }
                        }
                    };

                }
                catch (InterruptedException interruptedException) {
                    hasPlayerExceptionListener.fireEvent(
                        new ValueChangeEvent<>(new PlayerException(interruptedException, 0, 0)));
                }
                catch (ExecutionException executionException) {
                    hasPlayerExceptionListener.fireEvent(
                        new ValueChangeEvent<>(new PlayerException(executionException, 0, 0)));
                }
            }
            // Reached only after the wait was interrupted or registration threw. If interrupted,
            // the queued task may still add the handler, and this no-op registration cannot remove
            // it.
            return new HandlerRegistration() {
                @Override
                public void removeHandler() {
                }
            };
        }

        /**
         * Status events are fired by the core's update on its own handler set, never through this
         * wrapper, so this does nothing.
         */
        @Override
        public void fireEvent(PLEvent<?> event) {
        }
    }

    /**
     * Carries the core's registration back from the worker thread through the Future.
     */
    private static class TimerAddHandlerCallablePayload {
        private final HandlerRegistration handlerRegistration;

        public TimerAddHandlerCallablePayload(HandlerRegistration handlerRegistration) {
            this.handlerRegistration = handlerRegistration;
        }

        public HandlerRegistration getHandlerRegistration() {
            return handlerRegistration;
        }
    }

    private static class TimerAddHandlerCallable implements Callable<TimerAddHandlerCallablePayload> {
        private final MediaPlayingTimerCore timer;
        private final ValueChangeHandler<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeHandler;

        public TimerAddHandlerCallable(MediaPlayingTimerCore timer, ValueChangeHandler<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeHandler) {
            this.timer = timer;
            this.mediaPlayingTimerStatusValueChangeHandler = mediaPlayingTimerStatusValueChangeHandler;
        }

        @Override
        public TimerAddHandlerCallablePayload call() throws Exception {
            HandlerRegistration handlerRegistration = timer.getStatusChangeHandler().addValueChangeHandler(mediaPlayingTimerStatusValueChangeHandler);
            return new TimerAddHandlerCallablePayload(handlerRegistration);
        }
    }

    /**
     * Result for callables with nothing to return. destroy waits on it through Future.get only to
     * know the task has finished.
     */
    private static class TimerCallablePayload {

    }

    private static class RemoveHandlerCallable implements Callable<TimerCallablePayload> {
        private final HandlerRegistration handlerRegistration;

        public RemoveHandlerCallable(HandlerRegistration handlerRegistration) {
            this.handlerRegistration = handlerRegistration;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            handlerRegistration.removeHandler();
            return new TimerCallablePayload();
        }
    }

    private static class TimerDestroyCallable implements Callable<TimerCallablePayload> {
        private final MediaPlayingTimerCore timer;

        public TimerDestroyCallable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            timer.destroy();
            return new TimerCallablePayload();
        }
    }

    private static class TimerPauseCallable implements Callable<TimerCallablePayload> {
        private final MediaPlayingTimerCore timer;

        public TimerPauseCallable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            timer.pause();
            return new TimerCallablePayload();
        }
    }

    /**
     * Runs one tick. The core resubmits another of these through CanRestart, so only the first
     * tick of a chain comes from a play task.
     */
    private static class TimerUpdateCallable implements Callable<TimerCallablePayload> {
        private final MediaPlayingTimerCore timer;

        public TimerUpdateCallable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            timer.update();
            return new TimerCallablePayload();
        }
    }

    /**
     * Runs the core's play on the worker. The constructor and play both submit it, and each run
     * starts an update immediately.
     */
    private static class TimerPlayCallable implements Callable<TimerCallablePayload> {
        private final MediaPlayingTimerCore timer;

        public TimerPlayCallable(MediaPlayingTimerCore timer) {
            this.timer = timer;
        }

        @Override
        public TimerCallablePayload call() throws Exception {
            timer.play();
            return new TimerCallablePayload();
        }
    }

}
