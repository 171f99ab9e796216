package com.calbeto.util.log.debug;

import android.util.Log;

/**
 * The SDK's shared logger; messages go to the Android log under the given tag, or "Debug".
 */
public class Debug {
    private static final String TAG = "Debug";
    private static final Debug instance = new Debug();

    public static Debug get() {
        return instance;
    }

    public void log(String message) {
        log(message, TAG);
    }

    public void log(String message, String tag) {
        Log.d(tag, message);
    }

    public void info(String message) {
        info(message, TAG);
    }

    public void info(String message, String tag) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        warn(message, TAG);
    }

    public void warn(String message, String tag) {
        Log.w(tag, message);
    }

    public void error(String message) {
        error(message, TAG);
    }

    public void error(String message, String tag) {
        Log.e(tag, message);
    }
}
