package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A position on the timeline of a sequence. Content whose end is still unknown (an end not after
 * its start, marked for a duration adjust) runs open-ended until adjustDuration gives its length.
 */
public class ContentSequencerDefaultImpl implements ContentSequencer {
    private final HasValueChangeHandlers<ContentChange> contentChangeHandler = new HasValueChangeHandlersTrait<ContentChange>();
    private volatile Sequence sequence = new Sequence();
    private volatile long position = 0;
    private volatile Set<Content> currentContent = Collections.emptySet();

    @Override
    public HasValueChangeHandlers<ContentChange> getContentChangeHandler() {
        return contentChangeHandler;
    }

    @Override
    public void setSequence(Sequence sequence) {
        this.sequence = sequence;
        // No current content, so the first seek reports the content it enters.
        position = 0;
        currentContent = Collections.emptySet();
    }

    @Override
    public Sequence getSequence() {
        return sequence;
    }

    @Override
    public Set<Content> getCurrentContent() {
        return currentContent;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        for (Content content : allContent()) {
            if (isOpenEnded(content)) {
                return Long.MAX_VALUE;
            }
            duration = Math.max(duration, content.getEndTime());
        }
        return duration;
    }

    @Override
    public Set<Content> findNewContentAtPosition(long position) {
        Set<Content> contents = contentAt(position);
        return contents.equals(currentContent) ? Collections.<Content>emptySet() : contents;
    }

    @Override
    public ContentChange seek(long position) {
        this.position = position;
        return moveTo(position, false, true);
    }

    @Override
    public void adjust(long delta) {
        position = Math.max(0, position + delta);
    }

    @Override
    public void update(long delta) throws IllegalArgumentException {
        long newPosition = position + delta;
        if (newPosition >= getDuration()) {
            throw new IllegalArgumentException("update(" + delta + ") reaches the end " + getDuration());
        }
        position = newPosition;
        moveTo(newPosition, true, false);
    }

    /**
     * Gives the content now playing whose end was unknown the media's duration as its end, and
     * shifts the content after it on its track by the change.
     */
    @Override
    public void adjustDuration(long duration) {
        Set<Content> adjusted = new HashSet<Content>(currentContent);
        for (int t = 0; t < sequence.size(); t++) {
            Track track = sequence.getTrack(t);
            long shift = 0;
            List<Content> contents = new ArrayList<Content>();
            for (int c = 0; c < track.size(); c++) {
                Content content = track.getContent(c);
                Content replacement = content;
                if (currentContent.contains(content) && content.isEndTimeNeedsDurationAdjust()) {
                    long end = content.getStartTime() + shift + duration - content.getAbsoluteStartTime();
                    replacement = new Content(content.getStartTime() + shift, end, content.getAbsoluteStartTime(), duration,
                            content.getSmilIndex(), content.getMediaURI(), false);
                    shift = end - content.getEndTime();
                    adjusted.remove(content);
                    adjusted.add(replacement);
                } else if (shift != 0) {
                    replacement = new Content(content.getStartTime() + shift, content.getEndTime() + shift, content.getAbsoluteStartTime(),
                            content.getAbsoluteEndTime(), content.getSmilIndex(), content.getMediaURI(), content.isEndTimeNeedsDurationAdjust());
                }
                contents.add(replacement);
            }
            Track newTrack = new Track();
            newTrack.addContent(contents);
            replaceTrack(t, newTrack);
        }
        currentContent = adjusted;
    }

    private void replaceTrack(int index, Track track) {
        Sequence newSequence = new Sequence();
        for (int t = 0; t < sequence.size(); t++) {
            newSequence.addTrack(t == index ? track : sequence.getTrack(t));
        }
        sequence = newSequence;
    }

    private ContentChange moveTo(long position, boolean adjacent, boolean seeking) {
        Set<Content> contents = contentAt(position);
        ContentChange contentChange = new ContentChange(contents, position, adjacent, seeking);
        if (!contents.equals(currentContent)) {
            currentContent = contents;
            contentChangeHandler.fireEvent(new ValueChangeEvent<ContentChange>(contentChange));
        }
        return contentChange;
    }

    private Set<Content> contentAt(long position) {
        Set<Content> contents = new HashSet<Content>();
        for (Content content : allContent()) {
            if (position >= content.getStartTime() && (position < content.getEndTime() || isOpenEnded(content))) {
                contents.add(content);
            }
        }
        return contents;
    }

    private List<Content> allContent() {
        List<Content> contents = new ArrayList<Content>();
        Sequence current = sequence;
        for (int t = 0; t < current.size(); t++) {
            Track track = current.getTrack(t);
            for (int c = 0; c < track.size(); c++) {
                contents.add(track.getContent(c));
            }
        }
        return contents;
    }

    private static boolean isOpenEnded(Content content) {
        return content.isEndTimeNeedsDurationAdjust() && content.getEndTime() <= content.getStartTime();
    }
}
