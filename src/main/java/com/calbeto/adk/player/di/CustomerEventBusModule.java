/*
 * Binds one Android event bus instance under three named roles: firing events, dispatching events
 * and lifecycle. A provider combines those roles into the container. The module also binds the
 * start, end and release event dispatchers to their implementations, with the start dispatcher
 * reading its current position through a provider.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.api.ReleaseEventDispatcher;
import com.calbeto.adk.player.event.impl.android.AdkEventBusAndroidImpl;
import com.calbeto.adk.player.event.impl.core.MediaEndEventDispatcherDefaultImpl;
import com.calbeto.adk.player.event.impl.core.MediaStartEventDispatcherStateMachineImpl;
import com.calbeto.adk.player.event.impl.core.ReleaseEventDispatcherDefaultImpl;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

import javax.inject.Singleton;

/**
 * This module is responsible for tying together the customer event bus components.
 * See CustomerEventBusContainer
 *
 */
public class CustomerEventBusModule extends AbstractModule {
    @Override
    protected void configure() {
        // create the event bus
        bind(AdkEventBusAndroidImpl.class).in(Singleton.class);

        // Because the bus class is bound as a singleton just above, all three named keys resolve
        // to the same bus object and share its state.
        bind(CanFireEvents.class).annotatedWith(Names.named("CanFireCustomerEvents")).to(AdkEventBusAndroidImpl.class).in(Singleton.class);
        bind(EventDispatcher.class).annotatedWith(Names.named("CustomerEventDispatcher")).to(AdkEventBusAndroidImpl.class).in(Singleton.class);
        bind(Lifecycle.class).annotatedWith(Names.named("CustomerEventBusLifecycle")).to(AdkEventBusAndroidImpl.class).in(Singleton.class);

        // Consumers inject the container by type. Its provider reads the three named bindings
        // above, so those names must match the ones it asks for exactly.
        bind(CustomerEventBusContainer.class).toProvider(CustomerEventBusProvider.class).in(Singleton.class);

        // get the current position for firing start events
        bind(MediaStartEventDispatcherStateMachineImpl.HasCurrentPosition.class).toProvider(MediaStartEventDispatcherHasCurrentPositionProvider.class).in(Singleton.class);

        // event dispatchers
        bind(MediaStartEventDispatcher.class).to(MediaStartEventDispatcherStateMachineImpl.class).in(Singleton.class);
        // End and release dispatchers are plain singletons, with no extra bindings needed for
        // their inputs.
        bind(MediaEndEventDispatcher.class).to(MediaEndEventDispatcherDefaultImpl.class).in(Singleton.class);
        bind(ReleaseEventDispatcher.class).to(ReleaseEventDispatcherDefaultImpl.class).in(Singleton.class);
    }
}
