package com.calbeto.state.dsl;

/**
 * Called on entering a state, with the state left and the state entered.
 */
public interface Function<S, D> {
    void when(S oldState, S newState, D data);
}
