package com.calbeto.adk.videokernel.api;

public interface RawMetrics {
    int getCurrentPosition();
}
