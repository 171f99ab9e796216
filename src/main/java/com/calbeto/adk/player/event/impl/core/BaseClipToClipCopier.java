/*
 * Looks up the clip at an index in a playlist and casts it to Clip. It returns null when the
 * playlist is null or the index is not below the clip count; for example, with three clips, index
 * 3 gives null.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class BaseClipToClipCopier {
    public Clip asClip(Playlist playlist, int clipIndex) {
        if (playlist != null && clipIndex < playlist.getClips().size()) {    //are we initializing that there is no current playlist?
            return (Clip) playlist.getClips().get(clipIndex);
        } else {
            return null;
        }
    }
}
