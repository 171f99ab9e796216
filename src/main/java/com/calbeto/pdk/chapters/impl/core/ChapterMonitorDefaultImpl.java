/*
 * Converts between the chaptered playback timeline and the media's own time, with a
 * ContentSequencer deciding which Content is active. play() loads the list as one track, records
 * the first item's media URI and seeks to its start; seek() maps a timeline position to an
 * absolute media time and moves the sequencer. update() passes forward time deltas from the player
 * to the sequencer, and the constructor relays sequencer content changes as ChapterChange events.
 * Content is matched to this monitor only by equality with currentMediaURI, so play must run
 * before seeks or positions resolve.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ChapterMonitorDefaultImpl implements ChapterMonitor{
	private final ContentSequencer contentSequencer;
	private final HasValueChangeHandlers<ChapterChange> chapterSeekHandler = new HasValueChangeHandlersTrait<ChapterChange>();
	private URI currentMediaURI;

	/**
	 * Values below 1 mean there is no usable previous sample, so the next update produces a zero
	 * delta instead of a jump.
	 */
	private long lastPlaybackCurrentTime = -1;
	/**
	 * Absolute media time of the last seek, or -1 when none is pending; update clears it once the
	 * player reports a different time.
	 */
	private long lastSeekDestination = -1;

	@Inject
	public ChapterMonitorDefaultImpl(ContentSequencer contentSequencer) {
		Debug.get().log("ChapterMonitorDefaultImpl, new ChapterMonitorDefaultImpl()");
		this.contentSequencer = contentSequencer;
		// Registered once here, so it relays for the monitor's whole life; only the first content
		// whose URI equals currentMediaURI produces a ChapterChange, and other contents are
		// ignored.
		contentSequencer.getContentChangeHandler().addValueChangeHandler(new ValueChangeHandler<ContentChange>() {
			@Override
			public void onValueChange(ValueChangeEvent<ContentChange> contentChangeValueChangeEvent) {
				ValueChangeEvent<ChapterChange> chapterChangeValueChangeEvent;
				for(Content content: contentChangeValueChangeEvent.getValue().getContents()){
					if(content.getMediaURI().equals(currentMediaURI)){
						Debug.get().log("ChapterMonitorDefaultImpl, new chapter at: " + content.getStartTime() + ", " + content.getAbsoluteStartTime());
						chapterChangeValueChangeEvent = new ValueChangeEvent<ChapterChange>(
                            new ChapterChange(
                                content,
                                //the chapter change event position is based on global time,
                                //not on the content's own underlying time.
                                contentChangeValueChangeEvent.getValue().getChangedAtPosition(),
                                contentChangeValueChangeEvent.getValue().isAdjacentChapter(),
                                contentChangeValueChangeEvent.getValue().isSeeking()));
						chapterSeekHandler.fireEvent(chapterChangeValueChangeEvent);
						break;
					}
				}

			}
		});
	}
	
	@Override
	public ContentChange play(List<Content> contentList) throws URISyntaxException, NullPointerException, IllegalArgumentException {
		// Clearing the last sample keeps the first update after a new play from being measured
		// against the old media.
		lastPlaybackCurrentTime = -1;
		ContentChange change = null;
		// An empty list leaves the sequencer and URI unchanged and returns null.
		if (!contentList.isEmpty()) {
			Sequence sequence = new Sequence();
			Track track = new Track();
			track.addContent(contentList);
			sequence.addTrack(track);
			contentSequencer.setSequence(sequence);
			Content content = contentList.get(0);
			this.currentMediaURI = content.getMediaURI();
			// seek checks the new sequence's duration, so setSequence has to happen before this
			// call.
			change = seek(content.getStartTime());
		}
		return change;
	}
	
	@Override
	public long getPlaybackPosition(long currentTime) {
		long playbackPosition = -1;
		
		Set<Content> contents = contentSequencer.getCurrentContent();
		if(contents.isEmpty()) {
			Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content for position: " + currentTime);
		} else if(currentMediaURI != null) {
			boolean found = false;
			for(Content content: contents){
				if(content.getMediaURI().equals(currentMediaURI)){
					found = true;
					// Example: timeline start 10000, absolute start 30000 and currentTime 32500
					// give delta 2500 and a playback position of 12500.
					long delta = currentTime - content.getAbsoluteStartTime();
					playbackPosition = content.getStartTime() + delta;
					//
					// Clamp negative positions below -1 at -1.
					//
					if (playbackPosition < -1) {
						// Anything lower collapses to -1, the same value returned when no content
						// matches.
						playbackPosition = -1;
					}
					Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition, currentTime: " + currentTime);
					Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition, currentChapter: " + content.getStartTime() + " - " + content.getEndTime() + " (" + content.getAbsoluteStartTime() + " - "+ content.getAbsoluteEndTime() + ")");
					Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition, returning: " + playbackPosition);
					break;
				}
			}
			
			if (!found) {
				Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no matching url (" + currentMediaURI + ") for content at position: " + currentTime);
			}
		} else {
			Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content because currentMediaURI is null");
		}
		
		return playbackPosition;
	}
	
	@Override
	public ContentChange seek(long position) throws IllegalArgumentException {
		Debug.get().log("ChapterMonitorDefaultImpl, seek to: " + position);
		// The position must fall in [0, duration); with a duration of 60000, seek(60000) throws.
		if(position < 0){
			throw new IllegalArgumentException("seek("+position+") less than zero");
		}
		else if(position >= contentSequencer.getDuration()){
			throw new IllegalArgumentException("seek("+position+") greater than " + contentSequencer.getDuration());
		}

		lastPlaybackCurrentTime = -1;

		// A non-empty result means the position enters another content, and that content's offsets
		// are used; an empty result means it stays in the current chapter.
		Set<Content> newContent = contentSequencer.findNewContentAtPosition(position);
		long newPosition = -1;
		if(!newContent.isEmpty()){
			for(Content content: newContent){
				if(content.getMediaURI().equals(currentMediaURI)){
					// Example: a target of 12500 in content starting at 10000 with absolute start
					// 30000 gives newPosition 32500.
					long delta = position - content.getStartTime();
					newPosition = content.getAbsoluteStartTime()+delta;
					reset();
					Debug.get().log("ChapteredMediaPlayerControl, seek, new chapter at: " + position + " (" + newPosition + ")");
					break;
				}
			}
		}
		else {
			ChapterChange chapterChange = getCurrentChapter();
			if(chapterChange == null){
				// With no new content and no current chapter there are no offsets to map through,
				// so the seek is refused.
				throw new IllegalArgumentException("seek("+position+") found no chapters");
			}
			else {
				long delta = position - chapterChange.getContent().getStartTime();
				newPosition = chapterChange.getContent().getAbsoluteStartTime()+delta;
				Debug.get().log("ChapteredMediaPlayerControl, seek, within chapter to: " + position + " for absolute position " + newPosition);
			}
		}
		// Recorded so update can spot the first reported time that differs from this destination.
		lastSeekDestination = newPosition;
		ContentChange contentChange = contentSequencer.seek(position);
		// The position field holds the absolute media time newPosition, not the timeline position
		// that was passed in.
		return new ContentChange(contentChange.getContents(), newPosition, contentChange.isAdjacentChapter(), contentChange.isSeeking());
	}

	@Override
	public ChapterChange getCurrentChapter(){
		Set<Content> contents = contentSequencer.getCurrentContent();
		ChapterChange change = null;
		for(Content content: contents){
			if(content.getMediaURI().equals(currentMediaURI)){
				// Position and flags are fixed at 0 and false; null is returned when no current
				// content has the URI.
				change = new ChapterChange(content, 0, false, false);
				break;
			}
		}
		return change;
	}

	@Override
	public void reset(){
		Debug.get().log("ChapterMonitorDefaultImpl, reset lastPlaybackCurrentTime from: " + lastPlaybackCurrentTime);
		lastPlaybackCurrentTime = -1;
	}
	
	@Override
	public void update(long currentTime) throws IllegalArgumentException{
		long delta = 0;

		// With no usable previous sample the delta stays zero, so the sequencer is not advanced.
		if (lastPlaybackCurrentTime < 1) {
			delta = 0;
		} else {
			delta = currentTime - lastPlaybackCurrentTime;
		}

		Debug.get().log("ChapterMonitorDefaultImpl, update: " + currentTime + ", " + lastPlaybackCurrentTime + ", " + delta);

		//
		// If the last seek destination is set and doesn't match currentTime assume we're in auto-advance.  Clear the destination and
		// fix all of the things.
		//
		if (lastSeekDestination != -1 && lastSeekDestination != currentTime) {
			lastSeekDestination = -1;
			//
			// Skip the attempt to update unless we're back in a chapter not at the end.
			//
			if (delta < 0) {
				// Only a backward step (negative delta) is passed to adjust; zero or forward
				// deltas skip it.
				contentSequencer.adjust(delta);
			}
		}

		// Samples of 1000 and then 1250 give a delta of 250 on the second call.
		lastPlaybackCurrentTime = currentTime;

		if (delta > 0) {
			// Only forward movement advances the sequencer; backward jumps are dropped here.
			contentSequencer.update(delta);
		}
	}

    @Override
    public  HasValueChangeHandlers<ChapterChange> getChapterSeekHandler() {
        return chapterSeekHandler;
    }

	@Override
	public void adjustDuration(long duration) {
		contentSequencer.adjustDuration(duration);
	}
}
