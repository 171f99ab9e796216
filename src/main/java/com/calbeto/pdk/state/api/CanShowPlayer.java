package com.calbeto.pdk.state.api;

public interface CanShowPlayer {
    void show();

    void hide();
}
