/*
 * Event that carries the clip whose media has started. Every instance reports the single static
 * type token, whether it is read through getType or through getAssociatedType. dispatch passes the
 * event to the listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaStartEvent extends PlayerEvent<PlayerEventListener<MediaStartEvent>> {

    /**
     * One token is shared by the whole class and created once when the class loads.
     */
    static PlayerEvent.Type<PlayerEventListener<MediaStartEvent>> TYPE = new PlayerEvent.Type<PlayerEventListener<MediaStartEvent>>();

    /**
     * Set once in the constructor, and null if the caller passed null.
     */
    private final Clip clip;

    public MediaStartEvent(final Clip clip) {
        super();
        this.clip = clip;
    }

    @Override
    public PlayerEvent.Type<PlayerEventListener<MediaStartEvent>> getAssociatedType() {
        return TYPE;
    }

    public static PlayerEvent.Type<PlayerEventListener<MediaStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaStartEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
