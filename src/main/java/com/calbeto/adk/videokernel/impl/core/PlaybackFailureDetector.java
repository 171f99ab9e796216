package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;

import java.util.ArrayList;
import java.util.List;

/**
 * Use to detect and dispatch a playback error after a timeout.
 *
 * updateCurrentTime is called with the current time. If the timeout is exceeded then a playback error
 * is queued up to be dispatched on finish();
 *
 * When a playback status handler get an error or prepared event then finish() should be called.
 * Any queued up errors would be dispatched.
 */
public class PlaybackFailureDetector {

    /**
     * Starts true and only ever goes false: on an error or prepared event, on timeout, or in
     * finish(). It never becomes true again.
     */
    private boolean running = true;
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final List<PlaybackError> playbackErrorQueue = new ArrayList<PlaybackError>();
    private final long timeout;
    private final long startedTime;
    private final HasPlaybackStatusHandler hasPlaybackStatusHandler;

    public PlaybackFailureDetector(long timeout,
                                   long startedTime,
                                   final HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this.timeout = timeout;
        this.startedTime = startedTime;
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
        // Both handlers only stop the timeout check. They are removed in finish(), so each
        // detector must be finished once to detach.
        handlerRegistrations.add(hasPlaybackStatusHandler.getOnErrorHandler().addValueChangeHandler(
                new ValueChangeHandler<PlaybackError>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<PlaybackError> event) {
                        running = false;
                    }
                }));
        handlerRegistrations.add(hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(
                new ValueChangeHandler<PlaybackPrepared>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
                        running = false;
                    }
                }));

    }

    /**
     * update with the current time
     *
     * @param currentTime milliseconds
     * @return true if still running
     */
    public boolean updateCurrentTime(long currentTime) {
        if( running ) {
            // Strictly greater, so elapsed equal to timeout is not a failure. Example: started
            // 1000, timeout 5000: currentTime 6000 passes, 6001 queues the error.
            if (currentTime - startedTime > timeout) {
                // no error message to create one from so adding an empty error to be dispatched later
                playbackErrorQueue.add(new PlaybackError(0, 0));
                // Clearing running here means at most one timeout error is ever queued.
                running = false;
            }
        }
        return running;
    }

    /**
     * To be called once a prepared or error event has occured from the player implementation
     */
    public void finish() {
        // stop and cleanup
        running = false;
        // Handlers are detached before firing, so the error fired below does not reach this
        // detector's own listener.
        while( !handlerRegistrations.isEmpty() ) {
            handlerRegistrations.remove(0).removeHandler();
        }
        // fire any queued up events
        while( !playbackErrorQueue.isEmpty() ) {
            // The queued error goes out through the same error handler other listeners observe, as
            // if the player had reported it.
            hasPlaybackStatusHandler.getOnErrorHandler().
                    fireEvent(new ValueChangeEvent<PlaybackError>(playbackErrorQueue.remove(0)));
        }
    }
}
