package com.calbeto.pdk.state.api.event;

/**
 * The content has played to its end.
 */
public class PlayerFinishChange {
}
