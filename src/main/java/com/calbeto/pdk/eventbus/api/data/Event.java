package com.calbeto.pdk.eventbus.api.data;

/**
 * An event of a bus keyed by {@link Type}: handlers registered for getAssociatedType() receive it
 * through dispatch.
 */
public abstract class Event<H> {

    public abstract Type<H> getAssociatedType();

    public abstract void dispatch(H handler);

    /**
     * Identity key of an event kind; H is its handler type.
     */
    public static class Type<H> {
        public Type() {
        }
    }
}
