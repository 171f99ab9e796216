/*
 * Event that carries the playlist whose release has started. Every instance reports the single
 * static type token through getType and getAssociatedType. dispatch passes the event to the
 * listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ReleaseStartEvent extends PlayerEvent<PlayerEventListener<ReleaseStartEvent>> {

    /**
     * One token is shared by the whole class and created once when the class loads.
     */
    static PlayerEvent.Type<PlayerEventListener<ReleaseStartEvent>> TYPE = new PlayerEvent.Type<PlayerEventListener<ReleaseStartEvent>>();

    private final Playlist playlist;

    public ReleaseStartEvent(final Playlist playlist) {
        super();
        this.playlist = playlist;
    }

    public static PlayerEvent.Type<PlayerEventListener<ReleaseStartEvent>> getType() {
        return TYPE;
    }

    /**
     * Declared final, so no subclass can report a different token.
     */
    @Override
    final public PlayerEvent.Type<PlayerEventListener<ReleaseStartEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(final PlayerEventListener<ReleaseStartEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
