/*
 * Adapts an AdvancedEventBus to the player's EventDispatcher and CanFireEvents interfaces:
 * handlers are added directly on it and events are passed straight to it, with no threading of its
 * own. AdkEventBusAndroidImpl wraps it and reaches it only through tasks on its single executor
 * thread.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.ListenerRegistration;
import com.calbeto.adk.player.event.api.data.PlayerEvent;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.eventbus.api.HandlerRegistration;
import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.eventbus.impl.core.AdvancedEventBus;

public class AdkEventBus implements EventDispatcher, CanFireEvents {

    private final AdvancedEventBus advancedEventBus;

    public AdkEventBus() {
        advancedEventBus = new AdvancedEventBus();
    }

    @Override
    public <H> ListenerRegistration addEventListener(final PlayerEvent.Type<H> type, final H handler) {
        final HandlerRegistration handlerRegistration = advancedEventBus.addHandler(type, handler);
        // Wraps the bus's HandlerRegistration so callers only see ListenerRegistration; remove
        // forwards to removeHandler each time it is called.
        return new ListenerRegistration() {
            @Override
            public void remove() {
                handlerRegistration.removeHandler();
            }
        };
    }

    @Override
    public void fireEvent(Event<?> event) {
        advancedEventBus.fireEvent(event);
    }
}
