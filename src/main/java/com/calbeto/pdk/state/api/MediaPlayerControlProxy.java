package com.calbeto.pdk.state.api;

// Sits in front of the Media Player Controls and is the thing used by the player factory so that by
// the time the player gets its media controller it should be in a valid state because the state machine
// dictates which control is active.
public interface MediaPlayerControlProxy
{
    /**
     * The id is only read when switchPlayerType(AD) runs, so set it before that call.
     */
    void setAdMediaControllerId(String id);
    void switchPlayerType(PlayerType playerType);

    // TODO: sometime in the future remove this so that the function is implied by which media player control is active
    // TODO:    For now we will just force it by the player type switch
    public enum PlayerType {CONTENT, AD, STANDBY}
}
