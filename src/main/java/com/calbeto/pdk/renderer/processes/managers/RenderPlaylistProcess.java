/*
 * Builds the playlist's clips from its base clips in order and attaches a chapter to each non-ad
 * clip, then converts the raw unscheduled base clips and sets the error flag from the first clip's
 * custom data. A chapter comes either from the raw chapter list, picked by how many times the
 * clip's guid has already appeared, or from the clip's clipBegin/clipEnd. After every clip, the
 * release lengths per guid are summed to decide whether the playlist's chapters are relative. The
 * first-clip lookup needs at least one base clip, which PlaylistRenderer checks before calling.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.parsers.ClipParser;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Chapter;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderPlaylistProcess {

    StringUtil stringUtil = new StringUtil();

    public RenderPlaylistProcess() {}

    public Playlist renderPlaylist(Playlist playlist) {
        Playlist pl = playlist;
        List<BaseClip> baseClips = new ArrayList<BaseClip>(pl.getBaseClips());
        // Counts how often each guid has appeared; the count before the current clip selects which
        // raw chapter entry applies.
        Map<String, Integer> guids = new HashMap<String, Integer>();
        // Starts at -1 so that the first distinct guid gets media index 0, and a repeated guid
        // does not advance it: guids A, A, B give media indexes 0, 0, 1 and chapter indexes 0, 1,
        // 0.
        int mediaIndex = -1;
        Map<String, Number> bcLengths = new HashMap<String, Number>();

        for (BaseClip bc : baseClips) {
            // Ads get no chapter and are left out of the guid counts and the length sum.
            boolean isAd = bc.isAd();
            int i = 0;
            Chapter chapter = null;
            if (!isAd) {
                int index = 0;
                String bcGuid = bc.getGuid();
                if (!guids.containsKey(bcGuid)) {
                    guids.put(bcGuid, 1);
                    mediaIndex++;
                } else {
                    index = guids.get(bcGuid);
                    guids.put(bcGuid, index + 1);
                }

                Map<String, String> chapterInfo = null;
                BaseClipRaw rawData = bc.getRawData();
                List<Map<String, String>> chapters = rawData.chapters;
                if (chapters != null && !chapters.isEmpty()) {
                    chapterInfo = chapters.get(index);
                }
                // Keyed by guid, so a repeated clip overwrites its length instead of adding to it.
                bcLengths.put(bcGuid, bc.getReleaseLength());
                if (chapterInfo != null) {
                    // create the chapter
                    chapter = new Chapter();
                    chapter.setStartTime(stringUtil.timeToMillis(chapterInfo.get("startTime")));
                    // end time defaults to the end time of the video
                    chapter.setEndTime(chapterInfo.get("endTime") != null ? stringUtil.timeToMillis(chapterInfo.get("endTime")) : bc
                        .getReleaseLength());
                    chapter.setTitle(chapterInfo.get("title"));

                } else {
                    // check for a clipBegin/clipEnd
                    int clipBegin = bc.getClipBegin();
                    int clipEnd = bc.getClipEnd();

                    // A clip with clipBegin and clipEnd both at or below zero gets no chapter; any
                    // positive bound makes a chapter that spans clipBegin to clipEnd.
                    if (clipBegin <= 0 && clipEnd <= 0) {
                        if (i != 0 && chapter.getEndTime() <= chapter.getStartTime()) {
                            chapter.setEndTime(bc.getReleaseLength());
                        }
                    } else {
                        chapter = new Chapter();
                        chapter.setStartTime(clipBegin);
                        chapter.setEndTime(clipEnd);
                    }

                    if (chapter != null) {
                        // Only chapters built from clipBegin/clipEnd get the media index in this
                        // method.
                        chapter.setMediaIndex(mediaIndex);
                    }
                }
            }
            // The chapter is null for ads and for clips that have neither chapter data nor a
            // positive clip bound.
            com.calbeto.pdk.smil.api.shared.data.Clip clip = ClipParser.getInstance().createClipFromBaseClip(bc, chapter);
            pl.addClip(clip);

            // Compare the summed release lengths with the chapters' aggregate length
            // to decide whether chapters are relative
            int aggLength = 0;
            for (String length : bcLengths.keySet()) {
                aggLength += (bcLengths.get(length)).intValue();
            }

            // Checked after each clip: lengths 30000 and 20000 sum to 50000, so a chapter
            // aggregate of 60000 marks the chapters relative; once the flag is set, nothing here
            // clears it.
            if (aggLength < pl.getChapters().getAggregateLength()) {
                pl.getChapters().setRelative(true);
            }
        }
        // Unscheduled clips are converted without a chapter and kept apart from the scheduled
        // clips.
        List<BaseClip> unscheduled = playlist.getRawData().unscheduledBaseClips;
        if (unscheduled != null) {
            int len = unscheduled.size();
            for (int i = 0; i < len; i++) {
                playlist.addUnscheduledClip(ClipParser.getInstance().createClipFromBaseClip(unscheduled.get(i)));
            }
        }

        // initialize the error state (if an exception is being thrown)
        BaseClip firstClip = playlist.getBaseClips().get(0);
        if (firstClip != null) {
            CustomData cd = firstClip.getContentCustomData();
            if (cd != null) {
                String isException = cd.getValue("isException", true);
                if ("true".equals(isException)) {
                    playlist.setError(true);
                }
            }
        }

        return pl;
    }
}
