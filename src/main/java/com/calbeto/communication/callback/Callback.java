package com.calbeto.communication.callback;

/**
 * Callback interface support for callback mechanism.
 */
public interface Callback<E> {
    /**
     * Receives one result value of type E.
     */
    void call(E data);
}
