/*
 * Adds chapter entries to one content clip supplied at construction. Each fillExportClip call
 * appends a chapter with this builder's start, end and optional title, and rewrites the clip's
 * common fields.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChapterClipBuilder extends ABaseClipBuilder {
	
	private BaseClip chapterClip;

	public ChapterClipBuilder(BaseClip chapterClip) {
		this.chapterClip = chapterClip;
		// Any chapters the clip already had are dropped here, so the list holds only chapters
		// added by this builder.
		chapterClip.getRawData().chapters = new ArrayList<Map<String,String>>();
	}
	
	@Override
	public BaseClip fillExportClip() {
        // add a chapter entry for this builder's time range
		HashMap<String, String> chapter = new HashMap<String, String>();
		chapterClip.getRawData().chapters.add(chapter);
		chapter.put("startTime", getBegin()+"ms");
		chapter.put("endTime", getEnd()+"ms");
		
		// An empty or null title leaves the key out of the chapter.
		if(getTitle()!=null && !getTitle().isEmpty()) {
			chapter.put("title", getTitle());
		}

		fillClipCommon(chapterClip);

		return chapterClip;
	}

}
