package com.calbeto.adk.videokernel.api;

public interface HasCanShowVideo {
    CanShowVideo asCanShowVideo();
}
