package com.calbeto.adk.videokernel.api;

public interface HasRawMetrics {
    RawMetrics asRawMetrics();
}
