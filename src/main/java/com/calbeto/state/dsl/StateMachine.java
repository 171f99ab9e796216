/*
 * Runs an enum-keyed state machine built through a fluent chain: init sets the start state, define
 * opens a DefineState per state, and call and allow register listeners. input first notifies every
 * OnInput handler with the current state, then looks up a transition. StateExit handlers may veto
 * that transition, and Function handlers hear of the change after currentState is updated. For
 * example, after init(A) and define(A).when(GO).change(B), input(GO, d) moves to B, calls each
 * Function with (A, B, d) and returns true. input(STOP, d) returns false, but the OnInput handlers
 * still run.
 */
package com.calbeto.state.dsl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine<S extends Enum<S>,I extends Enum<I>,D> {
    private S currentState;
    private Map<S,DefineState<S,I,D>> definedStates = new HashMap<>();
    
    private List<Function<S,D>> stateEntryHandlers = new ArrayList<>();
    private List<OnInput<S,D>> inputHandlers = new ArrayList<>();
    private List<StateExit<S,D>> allowHandlers = new ArrayList<>();
    
    private DefineState<S,I,D> parent = null;
    
    public StateMachine<S,I,D> init(S state) {
        currentState = state;
        return this;
    }
    
    /**
     * Defining the same state again replaces its earlier transitions.
     */
    public DefineState<S,I,D> define(S state) {
        DefineState<S,I,D> defineState = new DefineState<>(this);
        definedStates.put(state, defineState);
        return defineState;
    }
    
    public StateMachine<S,I,D> call(Function<S,D> handler) {
        stateEntryHandlers.add(handler);
        return this;
    }
    
    public StateMachine<S,I,D> call(OnInput<S,D> handler) {
        inputHandlers.add(handler);
        return this;
    }
    
    public StateMachine<S,I,D> allow(StateExit<S,D> handler) {
        allowHandlers.add(handler);
        return this;
    }
    
    public StateMachine<S,I,D> end() {
        return this;
    }
    
    public boolean input(I input, D data) {
        boolean canChangeState = false;

        for (OnInput<S,D> handler : inputHandlers) {
            handler.when(currentState, data);
        }
        
        // Without a call to init, currentState is null and no transition is ever taken.
        if (currentState != null && definedStates.get(currentState) != null) {
            S newState = definedStates.get(currentState).input(input, data);
            
            if (newState != null) {
                canChangeState = true;
                // canChangeState starts as true, so an empty allow list permits the move. The
                // first handler that returns false ends the loop and blocks the change.
                for (StateExit<S,D> handler : allowHandlers) {
                    canChangeState = handler.when(currentState, newState, data);
                    if (!canChangeState) {
                        break;
                    }
                }

                if (canChangeState){
                    S oldState = currentState;
                    currentState = newState;

                    for (Function<S,D> handler : stateEntryHandlers) {
                        handler.when(oldState, currentState, data);
                    }
                }
            }
        }

        return canChangeState;
    }
}
