/*
 * Expands a playlist whose meta tags name a manifest service. It downloads the M3U8 text from that
 * URL, splits it into lines, turns the lines into a playlist through LineClipGroupFactory and
 * PlaylistFactory, and merges the result into the original with PlaylistMerger. The downloader and
 * group factory are injected, so both must be set before parse runs. Each of the three outcomes
 * ends in one callback.onComplete call: an empty response or a load failure returns the original
 * playlist marked as an error, while a successful load returns the merged playlist.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.renderer.parsers.m3u8.ErrorUtil;
import com.calbeto.pdk.renderer.parsers.m3u8.LineClipGroupFactory;
import com.calbeto.pdk.renderer.parsers.m3u8.PlaylistFactory;
import com.calbeto.pdk.renderer.parsers.m3u8.PlaylistMerger;
import com.calbeto.pdk.smil.api.shared.data.Meta;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.util.ILoader;
import com.calbeto.pdk.util.ILoaderCallback;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class M3u8Parser implements IParseExtension {

    @Inject
    ILoader<String> downloader;

    @Inject
    LineClipGroupFactory lineClipGroupFactory;

    PlaylistFactory plFactory = new PlaylistFactory();

    ErrorUtil errorUtil = new ErrorUtil();

    PlaylistMerger playlistMerger = new PlaylistMerger();

    /**
     * The lines are grouped into clip groups first, and the factory then builds the playlist with
     * timing and ad tags.
     */
    public Playlist parseM3U8(List<String> lineList){
        return plFactory.parse(lineClipGroupFactory.buildLineClipGroupList(lineList));
    }

    @Override
    public boolean canParse(Playlist playlist) {
        //looks for a manifestServiceUrl meta tag
        return findManifestServiceURL(playlist) != null;    }

    @Override
    public void parse(final Playlist playlist, final ICallback callback) {

        final String manifestServiceURL = findManifestServiceURL(playlist);
        downloader.load(manifestServiceURL, new ILoaderCallback<String>() {
            @Override
            public void onSuccess(String m3u8Lines) {

                // An empty body is handled like a failed load. The original playlist's first base
                // clip gets the error title, description and custom data, and the original
                // playlist is returned unmerged.
                if (m3u8Lines.isEmpty()) {
                    Debug.get().info("M3U8Parser failed to retrieve m3u8 manifest.");

                    String description = "Received empty response from manifest service";
                    errorUtil.fillExceptionFields(playlist, "Manifest Load Error", description, "Unknown code" ,"Network exception");
                    errorUtil.setURL(playlist, manifestServiceURL);
                    callback.onComplete(playlist);
                    return;
                }

                Debug.get().info("M3U8Parser loaded: " + m3u8Lines);

                Playlist m3u8playlist = parseM3U8(separateByLineBreaks(m3u8Lines));
                Playlist mergedPl = playlistMerger.mergePlaylists(playlist, m3u8playlist);

                // On a merge error, the manifest URL is written onto the first base clip of the
                // original playlist argument, while the callback receives the merged playlist.
                if (mergedPl.isError()) {
                    errorUtil.setURL(playlist, manifestServiceURL);
                }
                callback.onComplete(mergedPl);

            }
            @Override
            public void onFailure(Error error) {
                Debug.get().info("M3U8 Manifest Load Error loading: " + (error != null ? error.getMessage() : null));
                String exceptionName = "Manifest Load Error";
                String exceptionMessage = "Error occurred while contacting manifest service";

                // The defaults stand unless the error supplies details. The cause's simple class
                // name becomes the exception name, and the error's message replaces the default
                // text unless it is empty, "undefined" or "null".
                if (error != null) {
                    if (error.getCause() != null) {
                        exceptionName = String.valueOf(error.getCause().getClass().getSimpleName());
                    }
                    if (error.getMessage() != null && !error.getMessage().isEmpty() && !error.getMessage().equals("undefined") && !error.getMessage().equals("null")) {
                        exceptionMessage = String.valueOf(error.getMessage());
                    }
                }

                errorUtil.fillExceptionFields(playlist,
                        "M3U8 Load Error",
                        exceptionMessage,
                        "Unknown error code" ,
                        exceptionName);
                errorUtil.setURL(playlist, manifestServiceURL);
                callback.onComplete(playlist);
            }
        });
    }

    private List<String> separateByLineBreaks(String m3u8Lines) {
        List<String> outList = new ArrayList<String>();

        if (m3u8Lines != null) {
            // Splits on LF or CRLF. As with String.split, trailing empty lines are dropped, so
            // "#A\r\n#B\n" yields ["#A", "#B"].
            String[] lines = m3u8Lines.split("\\r?\\n");

            for (String line : lines) {
                outList.add(line);
            }
        }


        return outList;
    }

    /**
     * Returns the content of the last meta tag named manifestServiceUrl, or null when there is
     * none; canParse depends on that null.
     */
    private String findManifestServiceURL(Playlist playlist) {
        String url = null;
        List<Meta> metaTags = playlist.getMetaTags();
        for (Meta metaTag : metaTags) {
            if (metaTag.getName().equals("manifestServiceUrl")) {
                url = metaTag.getContent();
            }
        }
        return url;
    }


}
