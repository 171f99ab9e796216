package com.calbeto.pdk.smil.api.shared;

public interface SmilParseLogger {
    void log(String message);
}
