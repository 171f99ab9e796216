/*
 * Provides controls taken from the injected video implementation through asHasControls on each
 * get. The controls therefore come from the same object that supplies the video view and the
 * attach requirement.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.pdk.controls.api.HasControls;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasControlsProvider implements Provider<HasControls> {
    private final VideoImplementationWithControls videoImplementationWithControls;

    @Inject
    public HasControlsProvider(VideoImplementationWithControls videoImplementationWithControls) {
        this.videoImplementationWithControls = videoImplementationWithControls;
    }

    @Override
    public HasControls get() {
        return videoImplementationWithControls.asHasControls();
    }
}
