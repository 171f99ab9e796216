package com.calbeto.adk.player.di;

public interface CanAttachVideoImplementation {
    void attach();
}
