package com.calbeto.pdk.chapters.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Accepts playback updates and manages the logic for determining position, seeking, building content and chapter changes
 */
public interface ChapterMonitor {
	/**
	 * Accepts the currentTime update from the media player and manages all of the updates needed for this to behave
	 * as we expect.
	 * 
	 * @param currentTime from MediaPlayer
	 */
	void update(long currentTime) throws IllegalArgumentException;

	/**
	 * Resets the last playback so we don't evaluate the next update as a seek
	 */
	void reset();

	/**
	 * @return the handler that fires chapter changes
	 */
	HasValueChangeHandlers<ChapterChange> getChapterSeekHandler();

	/**
	 * @return a chapter change object containing the current active {@link Content} and position
	 */
	ChapterChange getCurrentChapter();

	/**
	 * Seeks the player to the desired position
	 * 
	 * @param position to seek in playback
	 */
	ContentChange seek(long position) throws IllegalArgumentException;

	/**
	 * Kicks off the new playback for the passed chapters.
	 */
	ContentChange play(List<Content> smilContent) throws URISyntaxException, NullPointerException, IllegalArgumentException;

	/**
	 * Adjusts the player duration
	 * 
	 * @param duration update in playback
	 */
	void adjustDuration(long duration);
	
	/**
	 * Translate current time in media into playback position
	 */
	long getPlaybackPosition(long duration);
}
