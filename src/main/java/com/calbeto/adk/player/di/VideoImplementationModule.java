/*
 * Guice module that binds the video-kernel interfaces for one player. The container passed to the
 * constructor is bound as an instance. Each interface is bound to its own provider in singleton
 * scope, so one injector builds each object at most once. The named control and the attach binding
 * come from providers that take their object from the same container and video wrapper.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.HasVideoImplementationView;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.core.VideoImplementationTimer;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Singleton;

public class VideoImplementationModule extends AbstractModule {

    private final VideoImplementationContainer videoImplementationContainer;

    public VideoImplementationModule(VideoImplementationContainer videoImplementationContainer) {
        this.videoImplementationContainer = videoImplementationContainer;
    }

    @Override
    protected void configure() {
        // the videoImplementation container is provided
        bind(VideoImplementationContainer.class).toInstance(videoImplementationContainer);
        // Singleton scope matters here. This provider may block a background caller while the main
        // thread builds the view, and other providers depend on its result, so it must run only
        // once.
        bind(VideoImplementationWithControls.class).toProvider(VideoImplementationWithControlsProvider.class).in(Singleton.class);
        bind(VideoImplementation.class).toProvider(VideoImplementationProvider.class).in(Singleton.class);
        bind(HasControls.class).toProvider(HasControlsProvider.class).in(Singleton.class);
        bind(CanShowVideo.class).toProvider(CanShowVideoProvider.class).in(Singleton.class);
        // The name keeps the kernel's control apart from the control named
        // playerStateMediaPlayerControl, which VideoImplementationWithControlsProvider injects.
        bind(HasMediaPlayerControl.class).annotatedWith(Names.named("videoKernelMediaPlayerControl")).toProvider(VideoImplementationHasMediaPlayerControlProvider.class).in(Singleton.class);
        bind(HasPlaybackStatusHandler.class).toProvider(HasPlaybackStatusHandlerProvider.class).in(Singleton.class);
        bind(HasVideoImplementationView.class).toProvider(HasVideoImplementationViewProvider.class).in(Singleton.class);
        bind(CanLoadMedia.class).toProvider(CanLoadMediaProvider.class).in(Singleton.class);
        // Bound to itself, so Guice builds the timer directly, with one instance per injector.
        bind(VideoImplementationTimer.class).in(Singleton.class);
        bind(CanAttachVideoImplementation.class).toProvider(CanAttachVideoImplementationProvider.class).in(Singleton.class);
    }
}
