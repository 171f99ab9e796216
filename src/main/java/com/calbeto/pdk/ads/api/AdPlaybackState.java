package com.calbeto.pdk.ads.api;

import com.calbeto.pdk.smil.api.shared.data.Clip;

/**
 * For use with {@link AdvertiserImplementation} value change handlers
 * 
 * {@link State} represents the current playback state of any ad clip
 * 
 * {@link #getClip()} to retrieve the current ad clip
 */
public class AdPlaybackState{

	public enum State{ON_AD_POD_START, ON_AD_POD_END, ON_AD_START, ON_AD_END};

	/**
	 * Both fields are final and set only by the constructor. Neither is null-checked, so getClip()
	 * may return null.
	 */
	private final Clip clip;
	private final State state;
	public AdPlaybackState(
			Clip clip,
			State state) {
		this.clip = clip;
		this.state = state;
	}
	/**
	 * The current state of ad playback.
	 */
	public State getState(){
		return state;
	}

	/**
	 * The current ad clip.
	 */
	public Clip getClip() {
		return clip;
	}

}
