package com.calbeto.event;

public interface HandlerRegistration {
    void removeHandler();
}
