package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.state.dsl.StateMachine;

/**
 * The player's transition table. It starts in STANDBY; new content can be requested from any
 * state, chapters pass through PRE_ADS and ADS to PLAYBACK, and stopping goes through PRE_STANDBY.
 * REQUEST_PAUSE changes no state.
 */
public class PlayerStateCore {
    public enum State { STANDBY, PRE_STANDBY, PRE_PLAYBACK, PLAYBACK, PRE_ADS, ADS }

    public enum Input { REQUEST_PRE_PLAYBACK, REQUEST_PLAYBACK, REQUEST_PRE_STANDBY, REQUEST_STANDBY,
                        REQUEST_PRE_ADS, REQUEST_ADS, REQUEST_PAUSE }

    private final StateMachine<State, Input, PlayerStateData> stateMachine = new StateMachine<State, Input, PlayerStateData>()
            .init(State.STANDBY)

            .define(State.STANDBY)
            .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
            .end()

            .define(State.PRE_STANDBY)
            .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
            .when(Input.REQUEST_STANDBY).change(State.STANDBY)
            .end()

            .define(State.PRE_PLAYBACK)
            .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
            .when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
            .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
            .end()

            .define(State.PLAYBACK)
            .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
            .when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
            .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
            .end()

            .define(State.PRE_ADS)
            .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
            .when(Input.REQUEST_ADS).change(State.ADS)
            .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
            .end()

            .define(State.ADS)
            .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
            .when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
            .when(Input.REQUEST_PLAYBACK).change(State.PLAYBACK)
            .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
            .end();

    public StateMachine<State, Input, PlayerStateData> getStateMachine() {
        return stateMachine;
    }
}
