package com.calbeto.adk.player.impl;

import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.util.log.debug.Debug;

/**
 * Writes SMIL parse messages to the Android log.
 */
public class SmilParseLoggerAndroidImpl implements SmilParseLogger {
    @Override
    public void log(String message) {
        Debug.get().log(message, "SmilParse");
    }
}
