/*
 * Starts playback by calling resume() on the container's video player. It passes no media of its
 * own, so it acts on whatever the player was last given by load.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.akamai.media.VideoPlayerContainer;

public class CanStartDefaultImpl implements HLSPlaybackbackState.CanStart {
	
	// //////////
	// members
	// //////////
	
	private final VideoPlayerContainer videoPlayerContainer;
	
	// //////////
	// constructors
	// //////////
	
	public CanStartDefaultImpl(VideoPlayerContainer videoPlayerContainer) {
		this.videoPlayerContainer = videoPlayerContainer;
	}
	
	// //////////
	// CanStart methods
	// //////////

	@Override
	public void start() {
		videoPlayerContainer.getVideoPlayer().resume();
	}
}
