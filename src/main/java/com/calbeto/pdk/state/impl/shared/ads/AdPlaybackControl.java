package com.calbeto.pdk.state.impl.shared.ads;

/**
 * Starts ad playback on the advertiser chosen by its id.
 */
public interface AdPlaybackControl {
    void setAdMediaControllerId(String id);

    void start();
}
