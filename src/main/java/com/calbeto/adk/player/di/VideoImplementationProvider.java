/*
 * Supplies the video implementation by unwrapping the injected VideoImplementationWithControls, so
 * both bindings refer to one underlying object. The value is read when get is called.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

public class VideoImplementationProvider implements Provider<VideoImplementation> {

    private final VideoImplementationWithControls videoImplementationWithControls;

    @Inject
    public VideoImplementationProvider(VideoImplementationWithControls videoImplementationWithControls) {
        this.videoImplementationWithControls = videoImplementationWithControls;
    }

    @Override
    public VideoImplementation get() {
        return videoImplementationWithControls.asVideoImplementation();
    }
}
