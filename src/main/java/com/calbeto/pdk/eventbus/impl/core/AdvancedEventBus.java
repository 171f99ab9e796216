package com.calbeto.pdk.eventbus.impl.core;

import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.eventbus.api.HandlerRegistration;
import com.calbeto.pdk.eventbus.api.data.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps handlers per event type and hands each fired event to the handlers of its type, in add
 * order.
 */
public class AdvancedEventBus implements CanFireEvents {
    private final Map<Event.Type<?>, List<Object>> handlers = new HashMap<Event.Type<?>, List<Object>>();

    public <H> HandlerRegistration addHandler(final Event.Type<H> type, final H handler) {
        List<Object> list = handlers.get(type);
        if (list == null) {
            list = new ArrayList<Object>();
            handlers.put(type, list);
        }
        list.add(handler);
        final List<Object> typeHandlers = list;
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                typeHandlers.remove(handler);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fireEvent(Event<?> event) {
        List<Object> list = handlers.get(event.getAssociatedType());
        if (list != null) {
            // A copy, so a handler may remove itself while the event is dispatched.
            for (Object handler : new ArrayList<Object>(list)) {
                ((Event<Object>) event).dispatch(handler);
            }
        }
    }
}
