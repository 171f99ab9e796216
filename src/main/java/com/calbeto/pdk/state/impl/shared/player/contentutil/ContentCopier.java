/*
 * Builds a detached copy of a playlist. Each base clip is recreated: its basic values are
 * transferred, its content ID is pulled out of the tracking data, and its custom data and chapter
 * maps are copied into new containers so the copy shares no chapter maps with the source.
 */
package com.calbeto.pdk.state.impl.shared.player.contentutil;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentCopier {

    public Playlist copyPlaylist(Playlist sourcePlaylist) {
        Playlist playlistCopy = new Playlist();
        for (BaseClip baseClipSource : sourcePlaylist.getBaseClips()) {
            playlistCopy.getBaseClips().add(transferBaseClipValues(baseClipSource));
        }
        return playlistCopy;
    }

    private BaseClip transferBaseClipValues(BaseClip baseClipSource) {
        BaseClip baseClipCopy = new BaseClip();
        baseClipCopy.setId(baseClipSource.getId());
        baseClipCopy.transferValues(baseClipSource);
        baseClipCopy.setAd(baseClipSource.isAd());
        baseClipCopy.setSmilIndex(baseClipSource.getSmilIndex());
        baseClipCopy.setClipBegin(baseClipSource.getClipBegin());
        baseClipCopy.setClipEnd(baseClipSource.getClipEnd());
        baseClipCopy.setContentID(parseContentId(baseClipSource.getRawData().getTrackingData()));
        baseClipCopy.setContentCustomData(parseCustomData(baseClipSource.getRawData().getContentCustomData()));
        // Each chapter map is copied into a new HashMap, so changes to the copy's maps leave the
        // source's maps untouched; a null chapter list becomes an empty list.
        baseClipCopy.getRawData().setChapters(copyChapters(baseClipSource.getRawData().getChapters()));
        return baseClipCopy;
    }

    private List<Map<String, String>> copyChapters(List<Map<String, String>> chapters) {

        List<Map<String, String>> outList = new ArrayList<Map<String, String>>();
        if (chapters != null) {
            for (Map<String, String> chapter : chapters) {
                outList.add(new HashMap<String, String>(chapter));
            }
        }
        return outList;
    }

    /**
     * A null map gives an empty CustomData rather than null.
     */
    private CustomData parseCustomData(Map<String, String> contentCustomData) {
        CustomData customData = new CustomData();
        if (contentCustomData != null) {
            for (String key : contentCustomData.keySet()) {
                customData.addValue(key, contentCustomData.get(key));
            }
        }
        return customData;
    }

    private String parseContentId(String trackingData) {
        if (trackingData != null) {
            // tracking data is a "|"-separated list of key=value pairs
            String[] keyValuePairs = trackingData.split("\\|");
            for (String keyValuePair : keyValuePairs) {
                String[] split = keyValuePair.split("=");
                // The first pair whose key is "cid" wins. For example, "a=1|cid=42|cid=7" gives
                // "42", while "cid=" splits into a single element and is skipped. If no pair
                // matches, or the data is null, the result is "".
                if (split.length > 1 && split[0].equals("cid")) {
                    return split[1];
                }
            }
        }
        return "";
    }
}
