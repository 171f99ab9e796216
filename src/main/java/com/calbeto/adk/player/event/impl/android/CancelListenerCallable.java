package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.api.ListenerRegistration;

import java.util.concurrent.Callable;

/**
 * Removes a listener when run, so removal can be submitted to the bus's executor.
 */
public class CancelListenerCallable implements Callable<Object> {
    private final ListenerRegistration listenerRegistration;

    public CancelListenerCallable(ListenerRegistration listenerRegistration) {
        this.listenerRegistration = listenerRegistration;
    }

    @Override
    public Object call() throws Exception {
        listenerRegistration.remove();
        return null;
    }
}
