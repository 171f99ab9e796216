package com.calbeto.adk.player.di;

import com.calbeto.adk.videokernel.api.VideoImplementation;

/**
 * Carries the caller's video kernel into the injector; null means the default VideoView kernel.
 */
public class VideoImplementationContainer {
    private final VideoImplementation videoImplementation;

    public VideoImplementationContainer(VideoImplementation videoImplementation) {
        this.videoImplementation = videoImplementation;
    }

    public VideoImplementation getVideoImplementation() {
        return videoImplementation;
    }
}
