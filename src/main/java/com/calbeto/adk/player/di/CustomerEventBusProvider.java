/*
 * Collects the firing, dispatching and lifecycle roles, matched by the exact names bound in the
 * event bus module, when constructed, and combines them into a container when asked.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Provides a CustomerEventBusContainer built from the injected event bus, event dispatcher and lifecycle.
 * See CustomerEventBusModule where components are linked and provisioned using Guice.
 *
 */
public class CustomerEventBusProvider implements Provider<CustomerEventBusContainer> {
    private final CanFireEvents canFireEvents;
    private final EventDispatcher eventDispatcher;
    private final Lifecycle lifecycle;

    @Inject
    public CustomerEventBusProvider(@Named("CanFireCustomerEvents") CanFireEvents canFireEvents,
                                    @Named("CustomerEventDispatcher") EventDispatcher eventDispatcher,
                                    @Named("CustomerEventBusLifecycle") Lifecycle lifecycle) {
        this.canFireEvents = canFireEvents;
        this.eventDispatcher = eventDispatcher;
        this.lifecycle = lifecycle;
    }

    @Override
    public CustomerEventBusContainer get() {
        // A new container is created on every call. The module's singleton scope on the container
        // binding is what limits it to one per injector.
        return new CustomerEventBusContainer(canFireEvents, eventDispatcher, lifecycle);
    }
}
