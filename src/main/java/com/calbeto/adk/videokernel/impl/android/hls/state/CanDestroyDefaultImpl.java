/*
 * Tears down playback in a fixed order. destroy() first ends the Seekable's lifecycle, then stops
 * the container's video player, and only after that releases it through onDestroy. Once this has
 * run, the player behind the container is not used again.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.akamai.media.VideoPlayerContainer;
import com.calbeto.adk.playback.normalizer.api.Seekable;

public class CanDestroyDefaultImpl implements HLSPlaybackbackState.CanDestroy {
	
	// //////////
	// members
	// //////////
	
	private final Seekable seekable;
	private final VideoPlayerContainer videoPlayerContainer;

	// //////////
	// constructors
	// //////////
	
	public CanDestroyDefaultImpl(VideoPlayerContainer videoPlayerContainer, Seekable seekable) {
 		this.videoPlayerContainer = videoPlayerContainer;
		this.seekable = seekable;
	}
	
	// //////////
	// CanDestroy methods
	// //////////

	@Override
	public void destroy() {
		// destroy
		seekable.getLifecycle().destroy();
		// stop the player first
		// and then call onDestroy
		videoPlayerContainer.getVideoPlayer().stop();
		videoPlayerContainer.getVideoPlayer().onDestroy();
    }
}
