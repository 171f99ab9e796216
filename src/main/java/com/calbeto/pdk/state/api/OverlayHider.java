/*
 * Shows and hides an overlay, and a warming view built from a thumbnail URI.
 */
package com.calbeto.pdk.state.api;

import java.net.URI;

public interface OverlayHider
{
    void showOverlay();
    void hideOverlay();
    void hideWarming();
    void showWarming(URI warmingOverlayThumbnailUri);
}
