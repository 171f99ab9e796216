/*
 * Takes Action inputs, each with its accompanying data, and publishes PlayerStateStatus values
 * through a value-change handler.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;

public interface PlayerState
{
    enum Action { FINISH_MAIN_VID_INIT, PAUSE, PRE_PLAYBACK, PLAYBACK,
                  PRE_STANDBY, STANDBY, PRE_ADS, ADS }
    public void input(Action functionName, PlayerStateData playerStateData);
    public HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler();
}
