package com.calbeto.adk.plugins.ads.freewheel.adplayer;

/**
 * The FreeWheel ad player of the plugin.
 */
public class FreewheelAdPlayer {

    /**
     * Receives the errors met while setting up FreeWheel ads.
     */
    public interface FWAdHandler {
        void onError(Exception e);
    }
}
