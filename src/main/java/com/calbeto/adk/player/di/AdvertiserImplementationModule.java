/*
 * Guice module for the ad layer. It exposes the container passed in by the caller and builds the
 * advertiser and media player control views from it through providers. It also maps the ad
 * controller, async runner and playback control interfaces to their Android or shared
 * implementations, each bound as a single shared instance.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.state.impl.android.ads.AsyncRunnerAndroidImpl;
import com.calbeto.pdk.state.impl.android.ads.ControlAdPlaybackAndroidImpl;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;

import javax.inject.Singleton;

public class AdvertiserImplementationModule extends AbstractModule {
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    public AdvertiserImplementationModule(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    protected void configure() {
        // The constructor's instance is bound directly, so both providers bound below receive this
        // same container.
        bind(AdvertiserImplementationsContainer.class).toInstance(advertiserImplementationsContainer);
        // Singleton scope runs the provider's get once per injector, and that call copies the
        // container's list into wrappers, so advertisers added to the container later are not
        // wrapped.
        bind(HasAdvertiserImplementations.class).toProvider(HasAdvertiserImplementationsProvider.class).in(Singleton.class);
        bind(HasAdMediaPlayerControls.class).toProvider(HasAdMediaPlayerControlsProvider.class).in(Singleton.class);
        bind(AdController.class).to(AdControllerImpl.class).in(Singleton.class);
        bind(AdControllerImpl.AsyncRunner.class).to(AsyncRunnerAndroidImpl.class).in(Singleton.class);
        bind(AdPlaybackControl.class).to(ControlAdPlaybackAndroidImpl.class).in(Singleton.class);
    }
}
