/*
 * Forwards each seek request straight to the Seekable it was built with, passing the position
 * through unchanged in whatever unit that Seekable expects.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.calbeto.adk.playback.normalizer.api.Seekable;

public class CanSeekDefaultImpl implements HLSPlaybackbackState.CanSeek {
	
	// //////////
	// members
	// //////////
	
	private final Seekable seekable;
	
	// //////////
	// constructors
	// //////////
	
	public CanSeekDefaultImpl(Seekable seekable) {
		this.seekable = seekable;
	}
	
	// //////////
	// CanSeek methods
	// //////////
	
	@Override
	public void seek(int position) {
		seekable.seekTo(position);
	}
}
