package com.calbeto.adk.lifecycle;

public interface HasLifecycle {
    Lifecycle getLifecycle();
}
