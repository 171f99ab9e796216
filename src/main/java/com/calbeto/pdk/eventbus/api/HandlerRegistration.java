package com.calbeto.pdk.eventbus.api;

public interface HandlerRegistration {
    void removeHandler();
}
