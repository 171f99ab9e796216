/*
 * Guards playlist rendering. A playlist with no base clips, or whose clip list cannot be read,
 * comes back unchanged, and so does one with a selector version below 2.0, after an error is
 * logged; only version 2.0 and above are passed to RenderPlaylistProcess.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.List;

public class PlaylistRenderer {

    public Playlist renderPlaylist(Playlist playlist) {
        try {
            List<BaseClip> bcs = playlist.getBaseClips();
            if (bcs == null) return playlist;
            if (bcs.isEmpty()) return playlist;
        } catch (Exception e) {
            return playlist;
        }
        if (playlist.selectorVersion < 2.0) {
            Debug.get().error("Selector 1 is deprecated, you can only use them with flash players", "PlaylistRenderer");
        } else {
            RenderPlaylistProcess proc = new RenderPlaylistProcess();
            playlist = proc.renderPlaylist(playlist);
        }
        return playlist;
    }
    
}
