package com.calbeto.adk.playback.normalizer.api;

/**
 * Pause and start that wait while named blocking events (a load, a seek) are open.
 */
public interface Pauseable {
    void blockingEventStart(String eventName);

    void blockingEventEnd(String eventName);

    void pause();

    /**
     * Pauses and calls the handler once the pause has happened.
     */
    void pause(OnPauseHandler onPauseHandler);

    void start();

    boolean isPlaying();

    interface OnPauseHandler {
        void onPause();
    }
}
