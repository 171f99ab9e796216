package com.calbeto.adk.player.event.api.data;

public interface PlayerEventListener<E> {
    void onPlayerEvent(E event);
}
