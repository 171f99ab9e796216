package com.calbeto.pdk.chapters.api.data;

import com.calbeto.pdk.contentsequencer.api.data.Content;

/**
 * Immutable record of one chapter transition: the content now active, the global timeline position
 * of the change, and whether it came from a seek or moved to a neighbouring chapter.
 */
public class ChapterChange {
    private final Content content;
    //the position of the change
    private final long changePosition;
    // is the change to the next or previous chapter
    private final boolean isAdjacentChapter;
    //did the change come from a seek
    private final boolean isSeeking;


    public ChapterChange(Content content, long changePosition, boolean adjacentChapter, boolean isSeeking) {
        this.content = content;
        this.changePosition = changePosition;
        isAdjacentChapter = adjacentChapter;
        this.isSeeking = isSeeking;
    }

    public Content getContent() {
        return content;
    }

    public long getChangePosition() {
        return changePosition;
    }

    public boolean isAdjacentChapter() {
        return isAdjacentChapter;
    }

    public boolean isSeeking() {
        return isSeeking;
    }
}
