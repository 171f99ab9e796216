package com.calbeto.state.dsl;

/**
 * Asked before each transition; returning false keeps the current state.
 */
public interface StateExit<S, D> {
    boolean when(S currentState, S newState, D data);
}
