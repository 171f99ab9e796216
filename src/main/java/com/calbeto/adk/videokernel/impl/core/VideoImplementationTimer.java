/*
 * On every status change from the media playing timer, reads the content sequencer's current
 * sequence and pushes the absolute end time of the last content in the last track to the video
 * implementation's timer updater. It pushes -1 when the sequence is empty or that last track is
 * empty. The handler registration made in the constructor is kept so that destroy() can detach it.
 * The class also acts as its own Lifecycle through getLifecycle().
 */
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

import javax.inject.Inject;

public class VideoImplementationTimer implements HasLifecycle, Lifecycle {

    private final ContentSequencer contentSequencer;
    /**
     * Kept so destroy() can unregister the status handler; it is the only reference to that
     * registration.
     */
    private final HandlerRegistration mediaPlayingTimerHandlerRegistration;

    /**
     * Updates the videoImplementation timeUpdater whenever {@link com.calbeto.pdk.player.api.MediaPlayingTimer#getStatusChangeHandler()}
     * provides a status change, with the absolute end time of the last content in the sequence or -1 if there is none.
     */
    @Inject
    public VideoImplementationTimer(final VideoImplementation videoImplementation,
                                    MediaPlayingTimer mediaPlayingTimer,
                                    final ContentSequencer contentSequencer) {
        this.contentSequencer = contentSequencer;
        this.mediaPlayingTimerHandlerRegistration = mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(
                new ValueChangeHandler<MediaPlayingTimerStatus>() {
                    @Override
                    public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeEvent) {
                        // The sequence is read again on each event rather than cached, so changes
                        // made between status updates are picked up.
                        Sequence sequence = contentSequencer.getSequence();
                        // Both an empty sequence and an empty last track fall through to an update
                        // of -1.
                        if (sequence.size() > 0) {
                            // Only the final track is inspected; for example, with three tracks,
                            // index 2 is used.
                            Track track = sequence.getTrack(sequence.size() - 1);
                            if (track.size() > 0) {
                                // For example, a track holding 4 contents reports the absolute end
                                // time of the content at index 3.
                                videoImplementation.asTimerUpdater().update(track.getContent(track.size() - 1).getAbsoluteEndTime());
                            } else {
                                videoImplementation.asTimerUpdater().update(-1L);
                            }
                        } else {
                            videoImplementation.asTimerUpdater().update(-1L);
                        }
                    }
                });
    }

    @Override
    public Lifecycle getLifecycle() {
        // Returns itself, so destroying the lifecycle runs this class's destroy().
        return this;
    }

    @Override
    public void destroy() {
        mediaPlayingTimerHandlerRegistration.removeHandler();
    }
}
