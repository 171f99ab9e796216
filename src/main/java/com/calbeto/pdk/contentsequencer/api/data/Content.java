package com.calbeto.pdk.contentsequencer.api.data;

import java.net.URI;

/**
 * A stretch of media on the timeline: start and end on the timeline, absolute start and end in the
 * media, all in milliseconds.
 */
public class Content {
    private final long startTime;
    private final long endTime;
    private final long absoluteStartTime;
    private final long absoluteEndTime;
    private final int smilIndex;
    private final URI mediaURI;
    private final boolean endTimeNeedsDurationAdjust;

    public Content(long startTime, long endTime, long absoluteStartTime, long absoluteEndTime, int smilIndex, URI mediaURI, boolean endTimeNeedsDurationAdjust) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.absoluteStartTime = absoluteStartTime;
        this.absoluteEndTime = absoluteEndTime;
        this.smilIndex = smilIndex;
        this.mediaURI = mediaURI;
        this.endTimeNeedsDurationAdjust = endTimeNeedsDurationAdjust;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getAbsoluteStartTime() {
        return absoluteStartTime;
    }

    public long getAbsoluteEndTime() {
        return absoluteEndTime;
    }

    public int getSmilIndex() {
        return smilIndex;
    }

    public URI getMediaURI() {
        return mediaURI;
    }

    public boolean isEndTimeNeedsDurationAdjust() {
        return endTimeNeedsDurationAdjust;
    }
}
