package com.calbeto.pdk.renderer;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Parses a release document into a playlist ready to play.
 */
public interface ISelectorParser {
    void parseAsync(String xml, String url, ICallback callback);

    interface ICallback {
        void onComplete(Playlist playlist);

        void onFail(Playlist playlist);
    }
}
