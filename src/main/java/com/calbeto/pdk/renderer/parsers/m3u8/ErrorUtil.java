/*
 * Writes error details onto a playlist's first base clip and creates that clip when the playlist
 * has none. Callers therefore always get a clip to carry the error title, the description, and a
 * response code, exception name and isError flag in its content custom data.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;

public class ErrorUtil {
    /**
     * After filling the first clip, this overload also sets the playlist's own error flag.
     */
    public void fillExceptionFields(Playlist playlist,
                                    String title,
                                    String description,
                                    String exceptionCode,
                                    String exceptionName) {
        BaseClip clip = getBaseClip(playlist);
        fillExceptionFields(clip, title, description, exceptionCode, exceptionName);
        playlist.setError(true);
    }

    public void fillExceptionFields(BaseClip clip,
                                    String title,
                                    String description,
                                    String exceptionCode,
                                    String exceptionName) {
        if(clip.getContentCustomData() == null) {
            clip.setContentCustomData(new CustomData());
        }
        // An empty string leaves the matching field unchanged, but isError is added in every call.
        if (!title.isEmpty()) {
            clip.setTitle(title);
        }
        if (!description.isEmpty()) {
            clip.setDescription(description);
        }
        if (!exceptionCode.isEmpty()) {
            clip.getContentCustomData().addValue("responseCode", exceptionCode);
        }
        if (!exceptionName.isEmpty()) {
            clip.getContentCustomData().addValue("exception", exceptionName);
        }
        clip.getContentCustomData().addValue("isError", "true");
    }

    public void setURL(Playlist playlist, String url) {
        BaseClip baseClip = getBaseClip(playlist);
        baseClip.setURL(url);
    }

    /**
     * Uses the first existing base clip. If the list is null or empty, it installs a new
     * one-element list, so later calls on the same playlist reuse that clip.
     */
    private BaseClip getBaseClip(Playlist playlist) {
        BaseClip clip;
        if (playlist.getBaseClips() != null && playlist.getBaseClips().size() > 0) {
            clip = playlist.getBaseClips().get(0);
        } else {
            ArrayList<BaseClip> baseClips = new ArrayList<BaseClip>();
            clip = new BaseClip();
            baseClips.add(clip);
            playlist.setBaseClips(baseClips);
        }
        return clip;
    }

}
