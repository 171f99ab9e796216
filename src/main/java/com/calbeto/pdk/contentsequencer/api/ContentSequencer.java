package com.calbeto.pdk.contentsequencer.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;

import java.util.Set;

/**
 * Keeps a position on the timeline of a sequence of content and reports when that position enters
 * other content.
 */
public interface ContentSequencer {
    HasValueChangeHandlers<ContentChange> getContentChangeHandler();

    void setSequence(Sequence sequence);

    Sequence getSequence();

    Set<Content> getCurrentContent();

    /**
     * The end of the timeline; Long.MAX_VALUE while the end of some content is still unknown.
     */
    long getDuration();

    /**
     * The content at the position that is not the current content; empty when it is the same.
     */
    Set<Content> findNewContentAtPosition(long position);

    ContentChange seek(long position);

    void adjust(long delta);

    /**
     * Moves the position on by delta; throws IllegalArgumentException at the end of the timeline.
     */
    void update(long delta) throws IllegalArgumentException;

    void adjustDuration(long duration);
}
