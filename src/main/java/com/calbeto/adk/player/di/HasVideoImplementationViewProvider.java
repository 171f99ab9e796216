/*
 * Exposes the injected video implementation itself as the HasVideoImplementationView binding, so
 * the view and the video implementation are one object.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.HasVideoImplementationView;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasVideoImplementationViewProvider implements Provider<HasVideoImplementationView> {
    private final VideoImplementation videoImplementation;

    @Inject
    public HasVideoImplementationViewProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public HasVideoImplementationView get() {
        // No wrapper is built; every get call returns the one injected instance.
        return videoImplementation;
    }
}
