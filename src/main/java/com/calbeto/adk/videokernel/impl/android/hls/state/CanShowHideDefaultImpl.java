/*
 * Shows and hides the video view by resizing it instead of removing it. hide() can pause playback
 * and mute the music stream, then on the UI thread records the view's size and animates it down to
 * 1x1. show() unmutes the stream when its volume reads zero and animates the view back to the
 * recorded size. Both share lastWidth and lastHeight, so show() resizes nothing until a hide() has
 * recorded a size. OnHide and OnShow fire when the matching ResizeAnimation ends, and show() fires
 * nothing when no size was recorded.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.calbeto.adk.playback.normalizer.api.Pauseable;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.util.log.debug.Debug;

public class CanShowHideDefaultImpl implements HLSPlaybackbackState.CanHide, HLSPlaybackbackState.CanShow {

	// //////////
	// members
	// //////////

	private final Pauseable pauseable;
	private final AudioManager audioManager;
	private final View videoPlayerContainer;
	private final ViewGroup player;

	/**
	 * Both stay -1 until the first hide() runs its posted block; -1 in both means no size has been
	 * recorded yet.
	 */
	private int lastHeight = -1;
	private int lastWidth = -1;

	private final HasValueChangeHandlers<HLSPlaybackbackState.CanShow.OnShow> onShowValueChangeHandler = new HasValueChangeHandlersTrait<HLSPlaybackbackState.CanShow.OnShow>();
	private final HasValueChangeHandlers<HLSPlaybackbackState.CanHide.OnHide> onHideValueChangeHandler = new HasValueChangeHandlersTrait<HLSPlaybackbackState.CanHide.OnHide>();

	// //////////
	// constructors
	// //////////

	public CanShowHideDefaultImpl(ViewGroup player, View videoPlayerContainer, Pauseable pauseable, Context context) {
		this.player = player;
		this.videoPlayerContainer = videoPlayerContainer;
		this.pauseable = pauseable;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	// //////////
	// CanShow methods
	// //////////

	@Override
	public void show() {
		// if the volume is zero
		// unmute it when showing the video.
		final boolean isMuted = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) ? false : true;

		// set the volume
		if (isMuted) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}

		// set the visibility
		player.post(new Runnable() {
			@Override
			public void run() {

				videoPlayerContainer.invalidate();

				// Without a size from hide() there is nothing to restore, so no animation runs and
				// no OnShow event fires.
				if (lastHeight != -1 && lastWidth != -1) {
					final Animation am = new ResizeAnimation(videoPlayerContainer, lastWidth, lastHeight);
					am.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// no-op
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							onShowValueChangeHandler.fireEvent(new ValueChangeEvent<HLSPlaybackbackState.CanShow.OnShow>(
									new HLSPlaybackbackState.CanShow.OnShow()));
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							// no-op
						}
					});
					// Clearing first cancels a hide animation still in progress, and requestLayout
					// makes the container lay out again before the resize starts.
					videoPlayerContainer.clearAnimation();
					videoPlayerContainer.requestLayout();
					videoPlayerContainer.startAnimation(am);
				}
				videoPlayerContainer.invalidate();
				
				Debug.get().log("HLSVideoImplementation, setVisibility(View.VISIBLE)");
			}
		});
	}

	@Override
	public HasValueChangeHandlers<HLSPlaybackbackState.CanShow.OnShow> getOnShowHandler() {
		return onShowValueChangeHandler;
	}

	// //////////
	// CanHide methods
	// //////////

	@Override
	public void hide(boolean stopPlayback, boolean mute) {

		// The pause happens at once on the caller's thread, before the posted resize runs.
		if (stopPlayback) {
			pauseable.pause();
		}

		// The stream is muted only when the caller asks for it and the volume is not already 0.
		final boolean isMuted = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) ? false : true;

		// set the volume
		if (mute && !isMuted) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}

		// set the visibility
		player.post(new Runnable() {
			@Override
			public void run() {
				// The size is captured only on the first hide, so later hides never overwrite it
				// with the 1x1 size left by an earlier hide.
				if (lastHeight == -1 && lastWidth == -1) {
					// make note of the current
					// width and height
					lastHeight = videoPlayerContainer.getHeight();
					lastWidth = videoPlayerContainer.getWidth();
				}

				// instead of removing the view
				// animate its width/height to 1
				final Animation am = new ResizeAnimation(videoPlayerContainer, 1, 1);
				am.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// no-op
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						onHideValueChangeHandler.fireEvent(new ValueChangeEvent<HLSPlaybackbackState.CanHide.OnHide>(
								new HLSPlaybackbackState.CanHide.OnHide()));
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// no-op
					}
				});

				// Clearing first replaces a running show animation with this shrink.
				videoPlayerContainer.clearAnimation();
				videoPlayerContainer.startAnimation(am);
				Debug.get().log("HLSVideoImplementation, setVisibility(View.INVISIBLE)");
			}
		});
	}

	@Override
	public HasValueChangeHandlers<HLSPlaybackbackState.CanHide.OnHide> getOnHideHandler() {
		return onHideValueChangeHandler;
	}
}
