package com.calbeto.communication.event;

public interface EventBus<E extends Event> extends EventDispatcher<E> {
}
