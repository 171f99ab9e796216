package com.calbeto.adk.videokernel.api;

public interface CanShowVideo {
    void show();

    void hide();
}
