package com.calbeto.pdk.playback.api;

import java.net.URI;

public interface CanLoadMedia {
    void loadMedia(URI mediaURI);

    /**
     * Loads the media and starts it at the offset, in milliseconds.
     */
    void loadMedia(URI mediaURI, int loadMediaOffset);

    void unload();
}
