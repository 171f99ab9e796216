package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import tv.freewheel.ad.interfaces.IAdContext;

public interface CanSetFreewheelAdContext {
    void setFreeWheelAdContext(IAdContext fwContext);
}
