/*
 * Adapts ControlPlayback onto an injected PlaybackManager and passes each call straight through.
 * load becomes play with the same playlist, and pause and stopPlayback are forwarded unchanged.
 */
package com.calbeto.playback.impl.core;

import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.playback.api.ControlPlayback;

import javax.inject.Inject;

public class ControlPlaybackDefaultImpl implements ControlPlayback {
	private PlaybackManager playbackManager;

	@Inject
	public ControlPlaybackDefaultImpl(final PlaybackManager playbackManager) {
		this.playbackManager = playbackManager;
	}

	@Override
	public void load(Playlist playlist) {
		playbackManager.play(playlist);
	}

	@Override
	public void pause(boolean pause) {
		playbackManager.pause(pause);
	}

	@Override
	public void stopPlayback() {
		playbackManager.stopPlayback();
	}
}
