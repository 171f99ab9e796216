/*
 * Immutable pair of integer codes describing a playback error, set once in the constructor and
 * read through getters.
 */
package com.calbeto.pdk.playback.api.data;

public class PlaybackError {
    private final int errorCode;
    private final int extraCode;

    public PlaybackError(int errorCode, int extraCode) {
        this.errorCode = errorCode;
        this.extraCode = extraCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
