/*
 * Exposes the injected video implementation as the media player control. get hands back the very
 * object it received, with no wrapping, so both bindings share one instance.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Provider;

public class VideoImplementationHasMediaPlayerControlProvider implements Provider<HasMediaPlayerControl> {

    private final VideoImplementation videoImplementation;

    @Inject
    public VideoImplementationHasMediaPlayerControlProvider(final VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public HasMediaPlayerControl get() {
        return videoImplementation;
    }
}
