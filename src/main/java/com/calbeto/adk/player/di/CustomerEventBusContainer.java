package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

/**
 * The three faces of the customer event bus: firing, listening and teardown.
 */
public class CustomerEventBusContainer {
    private final CanFireEvents canFireEvents;
    private final EventDispatcher eventDispatcher;
    private final Lifecycle lifecycle;

    public CustomerEventBusContainer(CanFireEvents canFireEvents, EventDispatcher eventDispatcher, Lifecycle lifecycle) {
        this.canFireEvents = canFireEvents;
        this.eventDispatcher = eventDispatcher;
        this.lifecycle = lifecycle;
    }

    public CanFireEvents getCanFireEvents() {
        return canFireEvents;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
