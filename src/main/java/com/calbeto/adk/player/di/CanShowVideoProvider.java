/*
 * Provides the CanShowVideo view of the injected VideoImplementation by calling asCanShowVideo on
 * each get. Display requests reach whatever that method returns.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.VideoImplementation;

import javax.inject.Inject;
import javax.inject.Provider;

public class CanShowVideoProvider implements Provider<CanShowVideo> {
    private final VideoImplementation videoImplementation;

    @Inject
    public CanShowVideoProvider(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    @Override
    public CanShowVideo get() {
        return videoImplementation.asCanShowVideo();
    }
}
