package com.calbeto.communication.event;

/**
 * A named event; dispatchers route it by its type string.
 */
public interface Event {
    String getType();

    void setType(String type);
}
