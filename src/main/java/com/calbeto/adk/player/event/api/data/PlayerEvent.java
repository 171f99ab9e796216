package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;

/**
 * Base of the events the player fires to its customer.
 */
public abstract class PlayerEvent<H> extends Event<H> {

    public static class Type<H> extends Event.Type<H> {
        public Type() {
        }
    }
}
