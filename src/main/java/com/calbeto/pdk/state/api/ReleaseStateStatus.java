/*
 * Immutable status that pairs a playlist with a release state; PLAYING is the only State value.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ReleaseStateStatus
{
    private final Playlist playlist;
    private final State state;

    public ReleaseStateStatus(Playlist playlist, State state)
    {
        this.playlist = playlist;
        this.state = state;
    }

    public Playlist getPlaylist()
    {
        return playlist;
    }

    public State getState()
    {
        return state;
    }

    public enum State {PLAYING}
}
