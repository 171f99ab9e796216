/*
 * Starts playback of a media URI on the container's video player, optionally from a start position
 * given in milliseconds.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.akamai.media.VideoPlayerContainer;

import java.net.URI;

public class CanLoadDefaultImpl implements HLSPlaybackbackState.CanLoad {
	
	// //////////
	// members
	// //////////
	
	private final VideoPlayerContainer videoPlayerContainer;
	
	// //////////
	// constructors
	// //////////
	
	public CanLoadDefaultImpl(VideoPlayerContainer videoPlayerContainer) {
		this.videoPlayerContainer = videoPlayerContainer;
	}
	
	// //////////
	// CanLoad implementation
	// //////////
	
	@Override
	public void load(URI mediaURI, int offset) {

		// Any negative offset means no start position, while 0 is passed on as a start at 0
		// seconds.
		if (offset > -1) {
			// the offset is specified in ms
			// but the hls library takes seconds
			final int seekPos = Math.round(offset / 1000);
			videoPlayerContainer.getVideoPlayer().playUrl(mediaURI.toString(), seekPos);
		} else {
			videoPlayerContainer.getVideoPlayer().playUrl(mediaURI.toString());
		}
	}
}
