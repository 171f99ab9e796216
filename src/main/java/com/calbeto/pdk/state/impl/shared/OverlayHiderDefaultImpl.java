/*
 * Implements OverlayHider by forwarding each call unchanged to the injected WarmingOverlayView.
 * The warming show and hide calls go to the view's warming methods, and the overlay calls go to
 * its play-overlay methods.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;

import java.net.URI;

import javax.inject.Inject;

public class OverlayHiderDefaultImpl implements OverlayHider {
    private WarmingOverlayView overlayView;

    @Inject
    public OverlayHiderDefaultImpl(WarmingOverlayView overlayView) {
        this.overlayView = overlayView;
    }

    @Override
    public void hideWarming() {
        overlayView.hideWarming();
    }

    @Override
    public void showWarming(URI thumbnailURI) {
        overlayView.showWarming(thumbnailURI);
    }

    @Override
    public void showOverlay() {
        overlayView.showPlayOverlay();
    }

    @Override
    public void hideOverlay() {
        overlayView.hidePlayOverlay();
    }
}
