/*
 * Wraps a core AdkEventBus so that its registrations, removals and event firings are submitted to
 * a single-threaded executor, which runs them one at a time. Registration blocks the caller until
 * the executor has added the listener, while removal and firing are queued and return at once.
 * Interrupted or failed registrations, null events, and removals or firings attempted after
 * shutdown are logged and reported as a PlayerException through the injected exception listener.
 * The object serves as its own Lifecycle and EventDispatcher, and destroy shuts the executor down.
 */
package com.calbeto.adk.player.event.impl.android;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.HasEventDispatcher;
import com.calbeto.adk.player.event.api.ListenerRegistration;
import com.calbeto.adk.player.event.api.data.PlayerEvent;
import com.calbeto.adk.player.event.impl.core.AdkEventBus;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class AdkEventBusAndroidImpl implements HasLifecycle, Lifecycle, EventDispatcher, HasEventDispatcher, CanFireEvents {

    /**
     * Not called directly from this class; it is handed to callables submitted to the executor.
     */
    private final AdkEventBus adkEventBus = new AdkEventBus();
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final ExecutorService executor;

    @Inject
    public AdkEventBusAndroidImpl(HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        // With one worker, tasks run in submission order, so a removal or event queued after a
        // registration is handled after that registration.
        this.executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public <H> ListenerRegistration addEventListener(final PlayerEvent.Type<H> type, final H handler) {
        try {
            // future.get blocks until the registration task has run, so the listener is attached
            // before this method returns; calling this from a task already running on this
            // executor would leave that task waiting on its own queue.
            Future<AddListenerPayload> future = executor.submit(new AddListenerCallable<>(adkEventBus, type, handler));
            AddListenerPayload addListenerPayload = future.get();
            return new ListenerRegistration() {
                @Override
                public void remove() {
                    // Removal is queued rather than awaited, so events submitted before it may
                    // still reach the handler.
                    if (!executor.isShutdown() && !executor.isTerminated()) {
                        executor.submit(new CancelListenerCallable(addListenerPayload.getListenerRegistration()));
                    } else {
                        Debug.get().error("failed to cancel listener on ADK event bus because thread executor is shutdown");
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to cancel listener on ADK event bus because thread executor is shutdown", 0, 0)));
                    }
                }
            };
        } catch (InterruptedException e) {
            // Both failure paths fall through to the no-op registration below, so the caller still
            // gets a non-null ListenerRegistration whose remove does nothing.
            Debug.get().error("failed to register handler on ADK event bus due to threading issue: " + e.getMessage());
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
        } catch (ExecutionException e) {
            Debug.get().error("failed to register handler on ADK event bus due to threading issue: " + e.getMessage());
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
        }
        return new ListenerRegistration() {
            @Override
            public void remove() { }
        };
    }

    @Override
    public EventDispatcher asEventDispatcher() {
        return this;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void destroy() {
        // shutdown lets queued removals and events finish but rejects new submissions; if they
        // take longer than 60 seconds, shutdownNow interrupts what remains.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag so the thread that called destroy can still see that it
            // was interrupted.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void fireEvent(Event<?> event) {
        // Checked before submitting, because the error message in the shutdown branch calls a
        // method on the event and would fail on null.
        if (event == null) {
            Debug.get().error("ADK event bus received null event");
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("ADK event bus received null event", 0, 0)));
        } else if (!executor.isShutdown() && !executor.isTerminated()) {
            executor.submit(new FireEventCallable(adkEventBus, event));
        } else {
            Debug.get().error("failed to fire event " + event.getAssociatedType().getClass().getName() + " on ADK event bus because thread executor is shutdown");
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to fire event " + event.getAssociatedType().getClass().getName() + " on ADK event bus because thread executor is shutdown", 0, 0)));
        }
    }
}
