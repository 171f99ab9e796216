package com.calbeto.pdk.player.impl.shared;

import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;

import javax.inject.Inject;

/**
 * Feeds playback requests to the player state.
 */
public class PlaybackManagerDefaultImpl implements PlaybackManager {
    private final PlayerState playerState;
    private final PlaybackPlayer playbackPlayer;

    @Inject
    public PlaybackManagerDefaultImpl(PlayerState playerState, PlaybackPlayer playbackPlayer) {
        this.playerState = playerState;
        this.playbackPlayer = playbackPlayer;
    }

    @Override
    public void pause(boolean isPaused) {
        PlayerStateData playerStateData = new PlayerStateData();
        playerStateData.setPaused(isPaused);
        playerState.input(PlayerState.Action.PAUSE, playerStateData);
    }

    @Override
    public void setUseNativeControls(boolean useNativeControls) {
        playbackPlayer.setUseNativeControls(useNativeControls);
    }

    @Override
    public boolean getUseNativeControls() {
        return playbackPlayer.getUseNativeControls();
    }

    @Override
    public void play(Playlist playlist) {
        PlayerStateData playerStateData = new PlayerStateData();
        playerStateData.setPlaylist(playlist);
        playerState.input(PlayerState.Action.PRE_PLAYBACK, playerStateData);
    }

    @Override
    public void stopPlayback() {
        playerState.input(PlayerState.Action.PRE_STANDBY, new PlayerStateData());
        playerState.input(PlayerState.Action.STANDBY, new PlayerStateData());
    }
}
