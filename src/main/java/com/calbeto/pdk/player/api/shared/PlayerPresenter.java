/*
 * Presenter contract: a native-controls flag plus setting or loading a release URI.
 */
package com.calbeto.pdk.player.api.shared;

import java.net.URI;

public interface PlayerPresenter {
    void setUseNativeControls(boolean useNativeControls);
    boolean getUseNativeControls();
    void setReleaseUrl(URI url);
    void loadReleaseUrl(URI url);
}
