/*
 * Polls a PlaybackFailureDetector on a worker thread. call sleeps for the interval, reports the
 * current time, and repeats while the detector returns true. It then hands the detector's finish
 * step to the OnFinishExecuter, which runs it elsewhere.
 */
package com.calbeto.adk.videokernel.impl.android;

import com.calbeto.adk.videokernel.impl.core.PlaybackFailureDetector;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;

import java.util.Date;
import java.util.concurrent.Callable;

public class PlaybackFailureDetectorCallable implements Callable<PlaybackFailureDetectorCallablePayload> {
    private final int interval;
    private final PlaybackFailureDetector playbackFailureDetector;
    private final OnFinishExecuter onFinishExecuter;

    public PlaybackFailureDetectorCallable(long timeout, int interval, HasPlaybackStatusHandler hasPlaybackStatusHandler, OnFinishExecuter onFinishExecuter) {
        this.interval = interval;
        this.onFinishExecuter = onFinishExecuter;
        // The start time is taken when the callable is built, not when call runs, so time spent
        // queued on an executor counts as elapsed time for the detector.
        playbackFailureDetector = new PlaybackFailureDetector(timeout, new Date().getTime(), hasPlaybackStatusHandler);
    }

    @Override
    public PlaybackFailureDetectorCallablePayload call() throws Exception {
        timer();
        onFinishExecuter.onFinish(new Runnable() {
            @Override
            public void run() {
                playbackFailureDetector.finish();
            }
        });
        return new PlaybackFailureDetectorCallablePayload();
    }

    /**
     * Each further poll recurses and adds a stack frame. An interrupt during sleep ends polling
     * without rethrowing, and call still goes on to finish.
     */
    private void timer() {
        try {
            Thread.sleep(interval);
            if (playbackFailureDetector.updateCurrentTime(new Date().getTime())) {
                timer();
            }
        } catch (InterruptedException e) {
            // interrupted: stop polling
        }
    }

    public interface OnFinishExecuter {
        void onFinish(Runnable runnable);
    }
}
