/*
 * Event that carries the playlist whose release has ended. Every instance reports the single
 * static type token through getType and getAssociatedType. dispatch passes the event to the
 * listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ReleaseEndEvent extends PlayerEvent<PlayerEventListener<ReleaseEndEvent>> {

    /**
     * One token is shared by the whole class and created once when the class loads.
     */
    static PlayerEvent.Type<PlayerEventListener<ReleaseEndEvent>> TYPE = new PlayerEvent.Type<PlayerEventListener<ReleaseEndEvent>>();

    private final Playlist playlist;

    public ReleaseEndEvent(final Playlist playlist) {
        super();
        this.playlist = playlist;
    }

    public static PlayerEvent.Type<PlayerEventListener<ReleaseEndEvent>> getType() {
        return TYPE;
    }

    /**
     * Declared final, so no subclass can report a different token.
     */
    @Override
    final public PlayerEvent.Type<PlayerEventListener<ReleaseEndEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(final PlayerEventListener<ReleaseEndEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
