package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.impl.core.AdkEventBus;
import com.calbeto.pdk.eventbus.api.data.Event;

import java.util.concurrent.Callable;

/**
 * Fires an event when run, so firing can be submitted to the bus's executor.
 */
public class FireEventCallable implements Callable<Object> {
    private final AdkEventBus adkEventBus;
    private final Event<?> event;

    public FireEventCallable(AdkEventBus adkEventBus, Event<?> event) {
        this.adkEventBus = adkEventBus;
        this.event = event;
    }

    @Override
    public Object call() throws Exception {
        adkEventBus.fireEvent(event);
        return null;
    }
}
