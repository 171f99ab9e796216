/*
 * Indexes the ad clips of a playlist by their position in the base clip list, and answers which
 * unbroken run of ads sits just before a given chapter or just after the last chapter.
 * saveAdIndexToClipMap must run first: it replaces the map and records the first and last non-ad
 * positions, which the lookups then read.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdClipCache {

    /**
     * TreeMap keyed by base clip index, where a missing key means that position is not an ad,
     * which is what ends each run in findAdClips.
     */
    private Map<Integer, Clip> adIndexToClipMap = new TreeMap<Integer, Clip>();

    private int lastChapterIndex = 0;
    private int firstChapterIndex = 0;


    public void saveAdIndexToClipMap(List<BaseClip> baseClips) {

        saveLastFirstChapters(baseClips);

        Map<Integer, Clip> clipList = new TreeMap<Integer, Clip>();
        for (int i = 0; i < baseClips.size(); i++) {
            BaseClip baseClip = baseClips.get(i);
            if (baseClip.isAd()) {
                Clip clip = new Clip();
                clip.setBaseClip(baseClip);
                clip.setURL(baseClip.getURL());
                clip.setClipIndex(i);
                clipList.put(i, clip);
            }
        }

        adIndexToClipMap = clipList;
    }

    private void saveLastFirstChapters(List<BaseClip> baseClips) {

        for (int i = 0; i < baseClips.size(); i++) {
            if (!baseClips.get(i).isAd()) {
                firstChapterIndex = i;
                break;
            }
        }

        for (int i = baseClips.size() - 1; i > 0; i -= 1) {
            if (!baseClips.get(i).isAd()) {
                lastChapterIndex = i;
                break;
            }
        }

    }


    public boolean isFirstChapter(int smilIndex) {
        return smilIndex == firstChapterIndex;
    }

    /**
     * Ads are collected walking backward from the chapter, so reversing restores playback order:
     * for clips ad0, ad1, ch2 the walk yields ad1, ad0 and the result is ad0, ad1.
     */
    public List<Clip> findPreChAdClips(int chapterSmilIndex) {
        List<Clip> adClips = findAdClips(chapterSmilIndex, true);
        Collections.reverse(adClips);
        return adClips;
    }

    public List<Clip> findPostChAdClips() {
        return findAdClips(lastChapterIndex, false);
    }


    private List<Clip> findAdClips(int chapterSmilIndex, boolean preDirection) {

        int directionMult;
        if (preDirection) {
            directionMult = 1;
        } else { //post
            directionMult = -1;
        }

        // A directionMult of 1 starts one below the chapter and steps down, while -1 starts one
        // above and steps up; with clips ch4, ad5, ad6 and lastChapterIndex 4, the post walk reads
        // 5 and 6, then stops at the null for 7.
        int curIndex = chapterSmilIndex - (directionMult * 1);
        List<Clip> foundAdClips = new LinkedList<Clip>();
        Clip curClip = adIndexToClipMap.get(curIndex);
        while (curClip != null) {
            foundAdClips.add(curClip);
            curIndex -= directionMult * 1;
            curClip = adIndexToClipMap.get(curIndex);
        }

        return foundAdClips;
    }

}
