/*
 * One edge in the builder chain: change records the target state and returns the owning
 * DefineState, so more when calls can follow.
 */
package com.calbeto.state.dsl;

public class Input<S extends Enum<S>, I extends Enum<I>, D> {
	private S changedState;

	private DefineState<S, I, D> define;

	public Input(DefineState<S, I, D> define, I input) {
		this.define = define;
	}

	public DefineState<S, I, D> change(S state) {
		this.changedState = state;
		return this.define;
	}

	protected S getChangedState() {
		return this.changedState;
	}
}
