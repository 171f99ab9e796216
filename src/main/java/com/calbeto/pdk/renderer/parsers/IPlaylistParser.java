package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Turns a release document into a raw playlist; null when the document cannot be read.
 */
public interface IPlaylistParser {
    Playlist parse(String xml, String url);
}
