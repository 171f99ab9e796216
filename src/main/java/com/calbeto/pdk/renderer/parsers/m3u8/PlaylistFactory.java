/*
 * Assembles a Playlist from clip groups in three passes. First each builder gets its begin and end
 * on a shared timeline. Then the clips are exported and added. Finally ads are tagged by position,
 * and the playlist is flagged if any clip carries the isError marker. Timing has to come first,
 * because the builders receive begin and end before makeBaseClip exports them.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.renderer.parsers.m3u8.domain.ABaseClipBuilder;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

public class PlaylistFactory {

    public Playlist parse(List<LineClipGroup> lineClipGroups) {

        calcClipBeginEnd(lineClipGroups);

        Playlist playlist = new Playlist();
        for (LineClipGroup lineGroup : lineClipGroups) {
            playlist.addBaseClip(lineGroup.makeBaseClip());
        }

        calcAdTags(playlist);
        calcPlaylistError(playlist);

        return playlist;
    }

    //Checks if any of the clips are error clips and if they are sets error to true
    private void calcPlaylistError(Playlist playlist) {
        for (BaseClip baseClip : playlist.getBaseClips()) {
            CustomData contentCustomData = baseClip.getContentCustomData();
            if (contentCustomData != null &&  contentCustomData.getValue("isError", true).equals("true")) {
                playlist.setError(true);
            }
        }
    }

    /**
     * Ads and chapters share one running total. Durations 30, 600 and 15 give the ranges 0–30,
     * 30–630 and 630–645.
     */
    private void calcClipBeginEnd(List<LineClipGroup> lineClipGroups) {
        int runningChapterDuration = 0;

        // forward (chronological) because we care about prior chapters
        for (LineClipGroup lineClipGroup : lineClipGroups) {
            ABaseClipBuilder internalClip = lineClipGroup.getInternalParseClip();
            internalClip.setBegin(runningChapterDuration);
            runningChapterDuration += internalClip.getDuration();
            internalClip.setEnd(runningChapterDuration);
        }
    }

    /**
     * Ads before the first chapter become preroll and later ads become midroll. The backward pass
     * then overwrites the trailing run of ads with postroll. Ad, chapter, ad, chapter, ad yields
     * preroll, midroll and postroll for the three ads, and a playlist made only of ads ends up all
     * postroll.
     */
    private void calcAdTags(Playlist playlist) {
        boolean seenChapter = false;
        // forward (chronological) because we care about prior chapters

        for (BaseClip baseClip : playlist.getBaseClips()) {
            if (baseClip.isAd()) {
                if (! seenChapter) {
                    baseClip.getRawData().tags = "preroll";
                } else {
                    baseClip.getRawData().tags = "midroll";
                }
            } else {
                seenChapter = true;
            }
        }

        for (int i = playlist.getBaseClips().size() - 1; i >= 0; i--) {
            BaseClip cur = playlist.getBaseClips().get(i);
            if (cur.isAd()) {
                cur.getRawData().tags = "postroll";
            } else {
                break;
            }
        }
    }

}
