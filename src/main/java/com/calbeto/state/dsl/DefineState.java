/*
 * Holds the transitions out of one state. when registers an Input for an input value, and
 * StateMachine.input asks this object for the target state.
 */
package com.calbeto.state.dsl;

import java.util.HashMap;
import java.util.Map;

public class DefineState<S extends Enum<S>,I extends Enum<I>,D> {
	private Map<I, Input<S, I, D>> whens = new HashMap<I, Input<S, I, D>>();
	private StateMachine<S,I,D> stateMachine;

	public DefineState(StateMachine<S,I,D> stateMachine) {
		this.stateMachine = stateMachine;
	}

	public Input<S, I, D> when(I input) {
		Input<S, I, D> newInput = new Input<S, I, D>(this, input);
		// Calling when twice with the same input replaces the earlier Input, so the last change
		// wins.
		whens.put(input, newInput);
		return newInput;
	}

	public StateMachine<S,I,D> end() {
		return this.stateMachine;
	}

	protected S input(I input, D data) {
		S newState = null;
		Input<S, I, D> when = whens.get(input);
		// An unregistered input, or one whose change was never called, yields null, which the
		// machine treats as no transition.
		if (when != null) {
			newState = when.getChangedState();
		}
		return newState;
	}
}
