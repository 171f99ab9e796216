package com.calbeto.adk.player.event.api;

public interface ListenerRegistration {
    void remove();
}
