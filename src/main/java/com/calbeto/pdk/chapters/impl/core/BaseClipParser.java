package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds Content from a list of {@link BaseClip}.
 */
public class BaseClipParser {

	private final StringUtil stringUtil = new StringUtil();

	/**
	 * Accepts and List of {@link BaseClip} and builds a list of
	 * {@link Content} information corresponding to the non-ad
	 * clips that will get passed as a list to the MediaLayer.
	 */
	public List<Content> makeMediaDataList(List<BaseClip> baseClips)
			throws URISyntaxException {
		List<Content> mediaDataList = new ArrayList<Content>();
		// Counts how often each guid has been seen so far. The count picks which entry of that
		// clip's chapters list applies, so the second clip sharing a guid uses chapters[1].
		Map<String, Integer> guids = new HashMap<String, Integer>();
		int smilIndex;
		// smilIndex counts every clip, ads included, so each content id keeps its position in the
		// full SMIL list rather than in the filtered list.
		for (smilIndex = 0; smilIndex < baseClips.size(); smilIndex++) {
			BaseClip baseClip = baseClips.get(smilIndex);
			// Must run before getContent, which falls back to the release length parsed here from
			// dur.
			prepareClip(baseClip);
			
			if (!baseClip.isAd()) {
				mediaDataList.add(getContent(guids, baseClip, smilIndex));
			}
		}
		return mediaDataList;
	}

	Content getContent(Map<String, Integer> guids, BaseClip baseClip, int contentId) throws URISyntaxException {
		int startTime = 0;
		int endTime = 0;
		Map<String, String> chapterInfo = null;
		boolean fallingBackToReleaseLengthForEndTime = false;
		List<Map<String, String>> chapters = baseClip.getRawData().chapters;
		// The guid counter advances even when the clip has no chapters. When chapters exist, the
		// index must stay below chapters.size().
		int index = findIncrementGuidIndex(guids,baseClip.getGuid());
		if (chapters != null && !chapters.isEmpty()) {
			chapterInfo = chapters.get(index);
		}
		
		if(chapterInfo != null){
			startTime = stringUtil.timeToMillis(chapterInfo.get("startTime"));
			if(chapterInfo.get("endTime") != null){
				endTime = stringUtil.timeToMillis(chapterInfo.get("endTime"));
			} else {
				endTime = baseClip.getReleaseLength();
			}
			if(chapterInfo.get("endTime") == null){
				fallingBackToReleaseLengthForEndTime = true;
			} else {
				fallingBackToReleaseLengthForEndTime = false;
			}
		} else {
			int clipBegin = baseClip.getClipBegin();
			int clipEnd = baseClip.getClipEnd();
			// A negative clip bound means it is unset on the clip, so the raw string value is
			// parsed instead.
			if (clipBegin < 0 && baseClip.getRawData().clipBegin != null && !baseClip.getRawData().clipBegin.isEmpty()) {
				clipBegin = stringUtil.timeToMillis(baseClip.getRawData().clipBegin);
			}
			if (clipEnd < 0 && baseClip.getRawData().clipEnd != null && !baseClip.getRawData().clipEnd.isEmpty()) {
				clipEnd = stringUtil.timeToMillis(baseClip.getRawData().clipEnd);
			}
			//
			// If either clipBegin or clipEnd are set, use them.
			// Otherwise if endTime is not set properly use the release length.
			//
			if (clipBegin > 0 || clipEnd > 0) {
				startTime = clipBegin;
				endTime = clipEnd;
			} else if (endTime <= startTime) {
				endTime = baseClip.getReleaseLength();
				//
				// Mark the end time as needing adjustment by length - start so we can adjust to absolute when it begins
				// playback.
				//
				fallingBackToReleaseLengthForEndTime = true;
			}
			
			//
			// Make sure the endTime value is actually set
			//
			if (endTime < 0) {
				// Reached when only clipBegin is set. For example, clipBegin 5000 with clipEnd -1
				// ends at the release length.
				endTime = baseClip.getReleaseLength();
				//
				// Mark the end time as needing adjustment by length - start so we can adjust to absolute when it begins
				// playback.
				//
				fallingBackToReleaseLengthForEndTime = true;
			}
		}
		
	
		// The resolved start and end travel with the clip's own begin and end values, which are
		// passed unchanged.
		return new Content(startTime, endTime, baseClip.getClipBegin(),
				baseClip.getClipEnd(), contentId, new URI(baseClip.getURL()),fallingBackToReleaseLengthForEndTime);
	}

	/**
	 * Returns 0 the first time a guid appears, then 1, 2 and so on, and stores the next value for
	 * later calls.
	 */
	int findIncrementGuidIndex(Map<String, Integer> guids, String bcGuid) {
		int index = 0; 
		if(!guids.containsKey(bcGuid)){
			guids.put(bcGuid, 1);
		}else{
			index = guids.get(bcGuid);
			guids.put(bcGuid, index + 1);
		}
		return index;
	}

	void prepareClip(BaseClip baseClip) {
		BaseClipRaw raw = baseClip.getRawData();
		if(raw.dur != null){
			String dur = raw.dur;
			// An "ms" suffix is stripped only when digits come before it, so "1500ms" gives 1500.
			// A non-integer value throws NumberFormatException.
			int msLoc = dur.indexOf("ms");
			if (msLoc > 0) {
				dur = dur.substring(0, msLoc);
			}
			baseClip.setReleaseLength(Integer.parseInt(dur));
			baseClip.setTrueLength(baseClip.getReleaseLength());
		}
	}
	
}
