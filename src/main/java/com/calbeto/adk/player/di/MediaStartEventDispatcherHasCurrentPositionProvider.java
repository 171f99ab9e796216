/*
 * Supplies the media start dispatcher state machine with two readings of the playback position:
 * getCurrentPosition asks the media player control bound under the name
 * "playerStateMediaPlayerControl", and getCurrentPositionRaw asks the video implementation's raw
 * metrics. Each get call builds a new reader around the same two injected objects.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.event.impl.core.MediaStartEventDispatcherStateMachineImpl;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class MediaStartEventDispatcherHasCurrentPositionProvider implements
        Provider<MediaStartEventDispatcherStateMachineImpl.HasCurrentPosition> {

    private final HasMediaPlayerControl hasMediaPlayerControl;
    private final VideoImplementation videoImplementation;

    @Inject
    public MediaStartEventDispatcherHasCurrentPositionProvider(
        @Named("playerStateMediaPlayerControl") HasMediaPlayerControl hasMediaPlayerControl,
        VideoImplementation videoImplementation) {
        this.hasMediaPlayerControl = hasMediaPlayerControl;
        this.videoImplementation = videoImplementation;
    }

    @Override
    public MediaStartEventDispatcherStateMachineImpl.HasCurrentPosition get() {
        return new HasCurrentPositionImpl(hasMediaPlayerControl, videoImplementation);
    }

    /**
     * Holds no state of its own; each call queries its source at that moment, and nothing ties the
     * two readings together.
     */
    private static class HasCurrentPositionImpl
        implements MediaStartEventDispatcherStateMachineImpl.HasCurrentPosition {
        private final HasMediaPlayerControl hasMediaPlayerControl;
        private final VideoImplementation videoImplementation;

        private HasCurrentPositionImpl(HasMediaPlayerControl hasMediaPlayerControl, VideoImplementation videoImplementation) {
            this.hasMediaPlayerControl = hasMediaPlayerControl;
            this.videoImplementation = videoImplementation;
        }

        @Override
        public int getCurrentPosition() {
            return hasMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
        }

        /**
         * Reads from a different source than getCurrentPosition, going through asRawMetrics
         * instead of the named player control.
         */
        @Override
        public int getCurrentPositionRaw() {
            return videoImplementation.asRawMetrics().getCurrentPosition();
        }
    }
}
