package com.calbeto.pdk.log.view.api.shared;

public interface LogView {
    void log(String message);
}
