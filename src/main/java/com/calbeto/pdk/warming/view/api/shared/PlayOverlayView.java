package com.calbeto.pdk.warming.view.api.shared;

/**
 * The play button shown over a warmed release.
 */
public interface PlayOverlayView {
    void show();

    void hide();

    void refresh();
}
