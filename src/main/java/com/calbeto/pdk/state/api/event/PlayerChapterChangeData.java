/*
 * Immutable chapter timing: a start and an end time in two forms, plain and absolute, plus the
 * smil index they belong to.
 */
package com.calbeto.pdk.state.api.event;

public class PlayerChapterChangeData
{
    private final long startTime;
    private final long endTime;
    private final long absoluteStartTime;
    private final long absoluteEndTime;
    private final int smilIndex;

    /**
     * Values are stored as given; nothing checks that a start comes before its end or that the two
     * forms agree.
     */
    public PlayerChapterChangeData(long startTime, long endTime, long absoluteStartTime, long absoluteEndTime, int smilIndex)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.absoluteStartTime = absoluteStartTime;
        this.absoluteEndTime = absoluteEndTime;
        this.smilIndex = smilIndex;
    }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public long getAbsoluteStartTime() { return absoluteStartTime; }
    public long getAbsoluteEndTime() { return absoluteEndTime; }
    public int getSmilIndex(){return smilIndex;}
}
