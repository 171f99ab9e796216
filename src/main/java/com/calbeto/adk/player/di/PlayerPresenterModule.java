/*
 * Guice module that wires the player presenter object graph around one player view group. It
 * installs several sub-modules into the same injector, exposes the given view under the name
 * "playerView" and binds most services as singletons. Many types are bound both as a concrete
 * class and through an interface or name linked to that class, so every injection point shares one
 * instance. HasMediaPlayerControl has four named bindings, each pointing at a different control.
 * CanShowPlayer goes to a private class that only sets a tag on the view.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.player.impl.VideoEngineAndroidImpl;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.chapters.api.ChapterBuilder;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.chapters.impl.core.ChapterBuilderDefaultImpl;
import com.calbeto.pdk.chapters.impl.core.ChapterMonitorDefaultImpl;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerDefaultImpl;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;
import com.calbeto.pdk.log.view.api.shared.LogView;
import com.calbeto.pdk.log.view.impl.android.LogViewDefaultImpl;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.impl.android.MediaPlayingTimerAndroidImpl;
import com.calbeto.pdk.player.impl.shared.PlaybackManagerDefaultImpl;
import com.calbeto.pdk.player.impl.shared.PlayerPresenterDefaultImpl;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.release.impl.shared.ReleaseWarmerDefaultImpl;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.impl.android.ChapteredMediaPlayerControl;
import com.calbeto.pdk.state.impl.android.MediaPlayerControlProxyAndroidImpl;
import com.calbeto.pdk.state.impl.android.PlayerStateAndroidImpl;
import com.calbeto.pdk.state.impl.android.StandbyMediaPlayerControl;
import com.calbeto.pdk.state.impl.shared.OverlayHiderDefaultImpl;
import com.calbeto.pdk.state.impl.shared.ReleaseStateDefaultImpl;
import com.calbeto.pdk.state.impl.shared.player.PlaybackPlayerImpl;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.playback.impl.core.ControlPlaybackDefaultImpl;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.impl.JSONServiceAsyncImpl;
import com.calbeto.videoengine.api.shared.VideoEngineShared;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The constructor arguments are only held for configure(): the view becomes the "playerView"
 * instance binding, and the two containers are handed to their modules.
 */
public class PlayerPresenterModule extends AbstractModule {

    private final ViewGroup playerView;
    private final VideoImplementationContainer videoImplementationContainer;
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    public PlayerPresenterModule(ViewGroup playerView, VideoImplementationContainer videoImplementationContainer, AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.playerView = playerView;
        this.videoImplementationContainer = videoImplementationContainer;
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    protected void configure() {

        // Installed modules add their bindings to this injector, so a type bound both here and in
        // one of them makes Guice fail when the injector is created.
        install(new WarmingOverlayModule());
        install(new VideoImplementationModule(videoImplementationContainer));
        install(new AdvertiserImplementationModule(advertiserImplementationsContainer));
        install(new CustomerEventBusModule());

        // Singleton, so the player-thread wrappers for the media control and the SMIL service
        // share one HasPlayerThread.
        bind(HasPlayerThread.class).toProvider(HasPlayerThreadProvider.class).in(Singleton.class);

        // Instance binding of the exact view passed to the constructor; PlayerViewFlipperProvider
        // and CanShowPlayerNoop inject it by this name.
        bind(ViewGroup.class).annotatedWith(Names.named("playerView")).toInstance(playerView);

        // Singleton scope matters because PlayerViewFlipperProvider.get adds a new flipper to the
        // player view on every call; here it runs at most once per injector.
        bind(ViewFlipper.class).annotatedWith(Names.named("playerViewFlipper")).toProvider(PlayerViewFlipperProvider.class).in(Singleton.class);

        bind(VideoEngineAndroidImpl.class).in(Singleton.class);
        // Linked to the singleton concrete binding above, so VideoEngineShared,
        // VideoEngineAndroidImpl and the "playbackMediaPlayerControl" name all resolve to one
        // engine.
        bind(VideoEngineShared.class).to(VideoEngineAndroidImpl.class).in(Singleton.class);

        // Concrete singletons here let the named control bindings and the MediaPlayerControlProxy
        // binding below share their instances.
        bind(ChapteredMediaPlayerControl.class).in(Singleton.class);

        bind(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);

        bind(HasMediaPlayerControl.class).annotatedWith(Names.named("playbackMediaPlayerControl")).to(VideoEngineAndroidImpl.class).in(Singleton.class);
        bind(HasMediaPlayerControl.class).annotatedWith(Names.named("standbyMediaPlayerControl")).to(StandbyMediaPlayerControl.class).in(Singleton.class);
        // This name is what PlayerHasMediaPlayerControlProvider injects, so its player-thread
        // wrapper wraps the same MediaPlayerControlProxyAndroidImpl that is also bound as
        // MediaPlayerControlProxy.
        bind(HasMediaPlayerControl.class).annotatedWith(Names.named("playerStateMediaPlayerControl")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
        bind(HasMediaPlayerControl.class).annotatedWith(Names.named("chapteredMediaPlayerControl")).to(ChapteredMediaPlayerControl.class).in(Singleton.class);

        bind(MediaPlayerControlProxy.class).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);

        bind(PlayerStateAndroidImpl.class).in(Singleton.class);
        // Same pattern as the engine: the interface and the concrete class give one shared
        // PlayerStateAndroidImpl.
        bind(PlayerState.class).to(PlayerStateAndroidImpl.class).in(Singleton.class);

        bind(ChapterBuilder.class).to(ChapterBuilderDefaultImpl.class).in(Singleton.class);

        // One listener instance receives the PlayerException events fired by the player-thread
        // wrappers.
        bind(HasPlayerExceptionListener.class).to(HasPlayerExceptionListenerTrait.class).in(Singleton.class);

        bind(PlayerPresenter.class).to(PlayerPresenterDefaultImpl.class).in(Singleton.class);
        bind(PlaybackManager.class).to(PlaybackManagerDefaultImpl.class).in(Singleton.class);
        bind(PlaybackPlayer.class).to(PlaybackPlayerImpl.class).in(Singleton.class);
        bind(JSONServiceAsyncImpl.class).in(Singleton.class);
        // Not scoped itself, but it links to the singleton JSONServiceAsyncImpl, so every
        // JSONService injection still gets that one instance.
        bind(JSONService.class).to(JSONServiceAsyncImpl.class);

        // Provides SMILService and its parser bindings.
        install(new SMILServiceModule());


        // Unscoped, so each injection point gets its own LogViewDefaultImpl.
        bind(LogView.class).to(LogViewDefaultImpl.class);


        bind(ReleaseState.class).to(ReleaseStateDefaultImpl.class).in(Singleton.class);
        bind(OverlayHider.class).to(OverlayHiderDefaultImpl.class).in(Singleton.class);

        bind(ControlPlayback.class).to(ControlPlaybackDefaultImpl.class).in(Singleton.class);

        bind(ReleaseWarmer.class).to(ReleaseWarmerDefaultImpl.class).in(Singleton.class);

        bind(ContentSequencer.class).to(ContentSequencerDefaultImpl.class).in(Singleton.class);

        bind(MediaPlayingTimerAndroidImpl.class).in(Singleton.class);
        // The timer interface goes through MediaPlayingTimerProvider; singleton scope means that
        // provider's get runs at most once.
        bind(MediaPlayingTimer.class).toProvider(MediaPlayingTimerProvider.class).in(Singleton.class);


        bind(ChapterMonitor.class).to(ChapterMonitorDefaultImpl.class).in(Singleton.class);

        bind(CanShowPlayer.class).to(CanShowPlayerNoop.class).in(Singleton.class);
    }

    /**
     * Does not change the view's visibility; it only stores the requested alpha as a string tag
     * under the key "ALPHA".hashCode().
     */
    private static class CanShowPlayerNoop implements CanShowPlayer {

        private final ViewGroup playerView;

        @Inject
        private CanShowPlayerNoop(@Named("playerView") ViewGroup playerView) {
            this.playerView = playerView;
        }

        @Override
        public void show() {
            // Stores the value as the string "1.0", not as a float, so any reader has to use the
            // same key and parse it.
            playerView.setTag("ALPHA".hashCode(), "1.0");
        }

        @Override
        public void hide() {
            playerView.setTag("ALPHA".hashCode(), "0.0");
        }
    }

}
