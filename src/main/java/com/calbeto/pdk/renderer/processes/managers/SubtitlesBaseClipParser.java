/*
 * Copies a base clip's raw subtitle entries into Subtitles records on the same clip, keeping only
 * entries whose type is one of six listed formats and flagging WebVTT entries. If no entry is
 * kept, the clip's existing subtitles are left as they are.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Subtitles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubtitlesBaseClipParser {
    
    public SubtitlesBaseClipParser() {
    }

    public BaseClip processBaseClip(BaseClip baseClip) {
        BaseClip bc = baseClip;
        BaseClipRaw raw = bc.getRawData();

        List<Map<String, String>> rawSubtitles = raw.availableSubtitles;
        if (rawSubtitles != null) {
            List<Subtitles> subs = new ArrayList<Subtitles>();
            for (Map<String,String> rawSubtitle : rawSubtitles) {
                // The helper returns true for types outside the list, so those entries are
                // dropped.
                if (!this.checkForUnsupportedSubtitles(rawSubtitle.get("type"))) {
                    Subtitles rec = new Subtitles();
                    // This comparison is case-sensitive, unlike the type filter, so "TEXT/VTT"
                    // passes the filter but is not flagged.
                    boolean videoTrackSubtitle = "text/vtt".equals(rawSubtitle.get("type"));
                    rec.initialize(rawSubtitle.get("src"), rawSubtitle.get("lang"), rawSubtitle.get("type"), false, videoTrackSubtitle);
                    subs.add(rec);
                }
            }

            if (subs.size() > 0) {
                bc.setAvailableSubtitles(subs);
            }
        }
        return bc;
    }

    private boolean checkForUnsupportedSubtitles(String type)
    {
        // The comparison ignores case, so "TEXT/VTT" counts as listed; a null type throws
        // NullPointerException from toLowerCase.
        String lower = type.toLowerCase();
        return (!"text/x-ms-sami".equals(lower) && !"application/ttaf+xml".equals(lower) && !"application/smptett+xml".equals(lower) && !"application/smptett".equals(lower) && !"text/srt".equals(lower) && !"text/vtt".equals(lower));
    }

}
