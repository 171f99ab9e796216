/*
 * Event that carries the clip whose media has ended. Every instance reports the single static type
 * token, whether it is read through getType or through getAssociatedType. dispatch hands the event
 * to the listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaEndEvent extends PlayerEvent<PlayerEventListener<MediaEndEvent>> {

    /**
     * One token is shared by the whole class and created once when the class loads.
     */
    static PlayerEvent.Type<PlayerEventListener<MediaEndEvent>> TYPE = new PlayerEvent.Type<PlayerEventListener<MediaEndEvent>>();

    /**
     * Set once in the constructor, and null if the caller passed null.
     */
    private final Clip clip;

    public MediaEndEvent(final Clip clip) {
        super();
        this.clip = clip;
    }

    @Override
    public Event.Type<PlayerEventListener<MediaEndEvent>> getAssociatedType() {
        return TYPE;
    }

    public static PlayerEvent.Type<PlayerEventListener<MediaEndEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaEndEvent> playerEventListener) {
        playerEventListener.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
