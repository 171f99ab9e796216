package com.calbeto.pdk.ads.api;

/**
 * Control of an advertiser's ad playback.
 */
public interface AdMediaPlayerControl {
    /**
     * Starts the ads the advertiser has preloaded.
     */
    void start();
}
