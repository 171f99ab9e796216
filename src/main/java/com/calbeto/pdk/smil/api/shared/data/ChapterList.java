/*
 * Keeps chapters in insertion order with running start times and maps a playback offset to the
 * chapter that contains it. The offset within that chapter is written into the returned chapter's
 * offset field. addChapter keeps index, aggregateStartTime and aggregateLength in step.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

public class ChapterList {
	protected boolean isAggregate = false;
	protected boolean isRelative = false;
	protected List<Chapter> chapters = new ArrayList<Chapter>();
	protected int aggregateLength = 0;
	protected int jumpBegin = -1;
	protected int jumpEnd = -1;

	public ChapterList() {
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public Chapter getChapterFromOffset(int offset) {
		return getChapterFromOffset(offset, false);
	}

	public Chapter getChapterFromOffset(int offset, boolean absolute) {
		int i;
		Chapter chapter;

		if (absolute) {
			chapter = getAbsoluteChapterFromOffset(offset);
		} else {
			// Relative search: with lengths 10 and 20, offset 15 returns the second chapter with
			// offset 5, and offset 30 matches only at the last chapter's end, giving offset 20.
			// Past the total, a lone chapter is still returned with its offset untouched;
			// otherwise the result is null.
			if (offset <= aggregateLength) {
				for (i = 0; i < chapters.size(); i++) {

					chapter = chapters.get(i);
					if (((chapter.aggregateStartTime + chapter.length) > offset) ||
							((chapter.index == (chapters.size() - 1)) && ((chapter.aggregateStartTime + chapter.length) == offset))) {
						chapter.offset = offset - chapter.aggregateStartTime;
						return chapter;
					}
				}
			}
			if(chapters.size() == 1)
				return chapters.get(0);
			else
				return null;
		}
		return chapter;
	}

	private Chapter getAbsoluteChapterFromOffset(int offset) {

		int i, curMedia = 0;
		Chapter chapter;
		for (i = 0; i < chapters.size(); i++) {

			chapter = chapters.get(i);
			// The offset is reduced by each new media item's aggregateStartTime, and a chapter
			// starting at or after the offset is returned with offset 0.
			if (chapter.mediaIndex > curMedia) {
				offset -= chapter.aggregateStartTime;
				curMedia = chapter.mediaIndex;
			}

			if (chapter.startTime >= offset) {
				chapter.offset = 0;                
				return chapter;
			}
			if (chapter.startTime + chapter.length >= offset) {
				chapter.offset = offset - chapter.startTime;                                    
				return chapter;
			}
		}

		return null;
	}

	/**
	 * The start time is the total before this chapter, so adding lengths 10 then 20 gives starts 0
	 * and 10 and a total of 30.
	 */
	public void addChapter(Chapter chapter) {
		chapter.index = chapters.size();
		chapter.set_chapters(this);
		chapter.aggregateStartTime = aggregateLength;
		aggregateLength += chapter.length;
		chapters.add(chapter);
		if (chapters.size() > 1) {
			isAggregate = true;
		}
	}
	public boolean isAggregate() {
		return isAggregate;
	}
	public void setAggregate(boolean isAggregate) {
		this.isAggregate = isAggregate;

	}
	public boolean isRelative() {
		return isRelative;
	}
	public void setRelative(boolean isRelative) {
		this.isRelative = isRelative;
	}
	public int getAggregateLength() {
		return aggregateLength;
	}
	public void setAggregateLength(int aggregateLength) {
		this.aggregateLength = aggregateLength;
	}
	public int getJumpBegin() {
		return jumpBegin;
	}
	public void setJumpBegin(int jumpBegin) {
		this.jumpBegin = jumpBegin;
	}
	public int getJumpEnd() {
		return jumpEnd;
	}
	public void setJumpEnd(int jumpEnd) {
		this.jumpEnd = jumpEnd;
	}
}
