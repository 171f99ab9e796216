/*
 * Guice module that binds the warming overlay views to their Android implementations. The two
 * Android view classes are bound to themselves as singletons. WarmingImageView, PlayOverlayView
 * and HasOverlayButtonValueChangeHandler are linked to those classes, so each resolves to one
 * shared object per injector. As a result, the play overlay view also acts as the button value
 * change handler.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;
import com.calbeto.pdk.warming.view.impl.android.PlayOverlayViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.WarmingImageViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.shared.WarmingOverlayViewDefaultImpl;

import javax.inject.Singleton;

public class WarmingOverlayModule extends AbstractModule {
    @Override
    protected void configure() {
        // Scope is set on the concrete class, so the linked interface bindings below reuse one
        // instance rather than each creating its own.
        bind(PlayOverlayViewAndroidImpl.class).in(Singleton.class);
        bind(WarmingImageViewAndroidImpl.class).in(Singleton.class);
        bind(WarmingImageView.class).to(WarmingImageViewAndroidImpl.class);
        bind(HasOverlayButtonValueChangeHandler.class).to(PlayOverlayViewAndroidImpl.class);
        bind(PlayOverlayView.class).to(PlayOverlayViewAndroidImpl.class);
        bind(WarmingOverlayView.class).to(WarmingOverlayViewDefaultImpl.class).in(Singleton.class);
    }
}
