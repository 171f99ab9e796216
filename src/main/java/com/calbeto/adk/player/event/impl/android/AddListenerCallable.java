/*
 * Registers a handler on a given EventDispatcher when run as a Callable, so the registration can
 * run on an executor thread and the resulting ListenerRegistration comes back to the submitter
 * wrapped in an AddListenerPayload through the Future.
 */
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.ListenerRegistration;
import com.calbeto.adk.player.event.api.data.PlayerEvent;

import java.util.concurrent.Callable;

public class AddListenerCallable<H> implements Callable<AddListenerPayload> {

    private final EventDispatcher eventDispatcher;
    private final PlayerEvent.Type<H> type;
    private final H handler;

    public AddListenerCallable(EventDispatcher eventDispatcher, PlayerEvent.Type<H> type, H handler) {
        this.eventDispatcher = eventDispatcher;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public AddListenerPayload call() throws Exception {
        // Any exception thrown here reaches the caller as an ExecutionException from Future.get,
        // which AdkEventBusAndroidImpl catches and reports.
        ListenerRegistration listenerRegistration = eventDispatcher.addEventListener(type, handler);
        return new AddListenerPayload(listenerRegistration);
    }
}
