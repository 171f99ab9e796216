package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Extends a parsed playlist, e.g. from a manifest its meta tags name.
 */
public interface IParseExtension {
    boolean canParse(Playlist playlist);

    void parse(Playlist playlist, ICallback callback);

    interface ICallback {
        void onComplete(Playlist playlist);
    }
}
