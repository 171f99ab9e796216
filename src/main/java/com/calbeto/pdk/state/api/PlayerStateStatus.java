/*
 * Immutable status event carrying a state, the playlist it concerns and a clip index; PlayerState
 * publishes these through its status handler.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class PlayerStateStatus
{
    private final State state;
    private final Playlist playlist;
    /**
     * Stored as given; nothing here checks it against the playlist's size.
     */
    private final int clipIndex;

    public PlayerStateStatus(State state, Playlist playlist, int clipIndex)
    {
        this.state = state;
        this.playlist = playlist;
        this.clipIndex = clipIndex;
    }

    public State getState()
    {
        return state;
    }

    public Playlist getPlaylist(){ return playlist; }

    public int getClipIndex() {
        return clipIndex;
    }

    public enum State {CONTENT_PLAYBACK_COMPLETE, CONTENT_PLAYBACK_START, RELEASE_PLAYBACK_COMPLETE}
}
