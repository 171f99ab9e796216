package com.calbeto.pdk.renderer.processes.chain;

/**
 * One step of a command chain: takes the object and returns it, changed or replaced.
 */
public interface Command<E> {
    E execute(E object);
}
