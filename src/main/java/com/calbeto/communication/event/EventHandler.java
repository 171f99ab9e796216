package com.calbeto.communication.event;

public interface EventHandler<E> {
    void onEvent(E event);
}
