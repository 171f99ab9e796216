package com.calbeto.pdk.smil.api.shared.data;

/**
 * A part of a media on the release's timeline, in milliseconds. index, aggregateStartTime and the
 * list are set when the chapter joins a ChapterList.
 */
public class Chapter {
    public int startTime;
    public int length;
    public int aggregateStartTime;
    public int index;
    public int offset;
    public int mediaIndex;
    public int adIndex = -1;
    public int contentIndex;
    private String title;
    private ChapterList chapters;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        int endTime = getEndTime();
        this.startTime = startTime;
        this.length = endTime - startTime;
    }

    public int getEndTime() {
        return startTime + length;
    }

    public void setEndTime(int endTime) {
        this.length = endTime - startTime;
    }

    public int getLength() {
        return length;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaIndex(int mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    public int getAggregateStartTime() {
        return aggregateStartTime;
    }

    public void set_chapters(ChapterList chapters) {
        this.chapters = chapters;
    }
}
