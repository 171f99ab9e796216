/*
 * Inserts the video container into the player view on the UI thread and announces it. build()
 * posts a runnable to the player ViewGroup, which adds the VideoPlayerContainer with full-size,
 * centered layout params and redraws it. It then fires an OnBuild event to handlers registered
 * through getOnBuildHandler(). Handlers must be registered before that posted runnable runs, or
 * they miss the event.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.akamai.media.VideoPlayerContainer;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;

public class CanBuildDefaultImpl implements HLSPlaybackbackState.CanBuild {

	// //////////
	// members
	// //////////

	private final ViewGroup player;
	private final VideoPlayerContainer videoPlayerContainer;
	private final HasValueChangeHandlers<HLSPlaybackbackState.CanBuild.OnBuild> onBuildHasValueChangeHandlers = new HasValueChangeHandlersTrait<HLSPlaybackbackState.CanBuild.OnBuild>();

	// //////////
	// constructors
	// //////////

	public CanBuildDefaultImpl(ViewGroup player, VideoPlayerContainer videoPlayerContainer) {
		this.player = player;
		this.videoPlayerContainer = videoPlayerContainer;
	}
	
	// //////////
	// CanBuild methods
	// //////////
	
	@Override
	public void build() {
		// Posting defers the work to the player's message queue, so build() returns before the
		// view is added and OnBuild fires later on that thread.
		player.post(new Runnable() {
			@Override
			public void run() {
				// add the player to the container
				// and center the view
				final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				// Index 0 places the video beneath children the player already has, so they keep
				// drawing on top of it; Android rejects adding a view that already has a parent,
				// so build() is meant to run once per container.
				player.addView(videoPlayerContainer, 0, lp);
				videoPlayerContainer.invalidate();
				// eventing
				onBuildHasValueChangeHandlers.fireEvent(new ValueChangeEvent<HLSPlaybackbackState.CanBuild.OnBuild>(new HLSPlaybackbackState.CanBuild.OnBuild()));
			}
		});
	}

	@Override
	public HasValueChangeHandlers<HLSPlaybackbackState.CanBuild.OnBuild> getOnBuildHandler() {
		return onBuildHasValueChangeHandlers;
	}
}
