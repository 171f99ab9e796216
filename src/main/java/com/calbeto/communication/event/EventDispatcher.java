package com.calbeto.communication.event;

import com.calbeto.communication.exception.InvalidParameterException;

public interface EventDispatcher<E extends Event> {
    void addEventListener(String eventName, EventHandler<E> handler) throws InvalidParameterException;

    void removeEventListener(String eventName, EventHandler<E> handler);

    boolean hasHandler(String eventName);

    boolean hasHandler(String eventName, EventHandler<E> handler);

    void destroy();

    void dispatchEvent(E event);
}
