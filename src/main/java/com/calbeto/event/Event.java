package com.calbeto.event;

/**
 * An event that knows how to hand itself to a handler of type H.
 */
public abstract class Event<H> {

    public abstract void dispatch(H handler);
}
