package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;
import java.util.Map;

/**
 * A clip's values as the release document gives them, before the managers interpret them.
 */
public class BaseClipRaw {
    public List<Map<String, String>> chapters;
    public List<Map<String, String>> images;
    public List<Map<String, String>> imageTracks;
    public List<Map<String, String>> possibleFiles;
    public List<Map<String, String>> availableSubtitles;
    public String clipBegin;
    public String clipEnd;
    public String dur;
    public String noSkip;
    public String isAd;
    public String tags;
    public String keywords;
    public String trackingData;
    public String copyright;
    public String categories;
    public String ratings;
    public String width;
    public String height;
    public String skipNext;
    public String trackingURLs;
    public Map<String, String> moreInfo;
    public Map<String, String> contentCustomData;
    public Map<String, String> outletCustomData;
    public Map<String, String> ownerCustomData;

    public List<Map<String, String>> getChapters() {
        return chapters;
    }

    public void setChapters(List<Map<String, String>> chapters) {
        this.chapters = chapters;
    }

    public List<Map<String, String>> getImages() {
        return images;
    }

    public void setImages(List<Map<String, String>> images) {
        this.images = images;
    }

    public String getTrackingData() {
        return trackingData;
    }

    public Map<String, String> getContentCustomData() {
        return contentCustomData;
    }

    public void setClipBegin(String clipBegin) {
        this.clipBegin = clipBegin;
    }

    public void setClipEnd(String clipEnd) {
        this.clipEnd = clipEnd;
    }
}
