package com.calbeto.state.dsl;

/**
 * Called for every input, with the current state.
 */
public interface OnInput<S, D> {
    void when(S state, D data);
}
