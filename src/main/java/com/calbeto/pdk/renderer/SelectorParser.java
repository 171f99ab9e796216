package com.calbeto.pdk.renderer;

import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.processes.PostProcessor;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a release document, lets each extension that applies extend the playlist in turn, then
 * post-processes it for the player.
 */
public class SelectorParser implements ISelectorParser {
    private final IPlaylistParser playlistParser;
    private final List<IParseExtension> parseExtensions;
    private final PostProcessor postProcessor;

    public SelectorParser(IPlaylistParser playlistParser, List<IParseExtension> parseExtensions, PostProcessor postProcessor) {
        this.playlistParser = playlistParser;
        this.parseExtensions = new ArrayList<IParseExtension>();
        for (IParseExtension parseExtension : parseExtensions) {
            // An optional extension that was never bound arrives as null.
            if (parseExtension != null) {
                this.parseExtensions.add(parseExtension);
            }
        }
        this.postProcessor = postProcessor;
    }

    @Override
    public void parseAsync(String xml, String url, ICallback callback) {
        Playlist playlist = playlistParser.parse(xml, url);
        if (playlist == null) {
            callback.onFail(null);
        } else {
            extend(playlist, 0, callback);
        }
    }

    private void extend(Playlist playlist, final int index, final ICallback callback) {
        for (int i = index; i < parseExtensions.size(); i++) {
            if (parseExtensions.get(i).canParse(playlist)) {
                final int next = i + 1;
                parseExtensions.get(i).parse(playlist, new IParseExtension.ICallback() {
                    @Override
                    public void onComplete(Playlist extended) {
                        extend(extended, next, callback);
                    }
                });
                return;
            }
        }
        Playlist processed;
        try {
            processed = postProcessor.postProcess(playlist);
        } catch (RuntimeException e) {
            callback.onFail(playlist);
            return;
        }
        callback.onComplete(processed);
    }
}
