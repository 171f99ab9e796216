/*
 * Creates the player container and configures its video view from an HLSConfiguration. Each option
 * is applied only when its getter returns non-null, so unset options leave the player at its own
 * defaults. It also supplies a pause/resume adapter over the same container, which the main
 * implementation wraps in its pause helper.
 */
package com.calbeto.adk.videokernel.impl.android.hls;

import android.content.Context;
import android.view.ViewGroup;

import com.akamai.media.VideoPlayerContainer;
import com.akamai.media.VideoPlayerView;
import com.calbeto.adk.playback.normalizer.impl.core.PauseableDefaultImpl;
import com.calbeto.adk.videokernel.api.configuration.HLSConfiguration;

class HlsVideoContainerBuilder {
    private final HLSConfiguration configuration;
    private final ViewGroup player;
    private final Context context;
    /**
     * Stays null until build() runs; the CanPause adapter reads it at call time, not when the
     * adapter is created.
     */
    private VideoPlayerContainer videoPlayerContainer;

    public HlsVideoContainerBuilder(ViewGroup player, Context context, HLSConfiguration configuration) {
        this.player = player;
        this.configuration = configuration;
        this.context = context;
    }

    public VideoPlayerContainer build() {

        videoPlayerContainer = new VideoPlayerContainer(context);
        // The acceleration mode is always applied and has no null check, unlike the view options
        // below.
        videoPlayerContainer.setMode(configuration.getVideoAccelerationMode());
        VideoPlayerView videoPlayer = videoPlayerContainer.getVideoPlayer();

        // Each block below follows the same rule: null means not configured, so the setter is
        // skipped.
        if (configuration.getLicense() != null) {
            videoPlayer.setLicense(configuration.getLicense());
        }
        if (configuration.getHlsStartingAlgorithm() != null) {
            videoPlayer.setHLSStartingAlgorithm(configuration.getHlsStartingAlgorithm());
        }
        if (configuration.isLogEnabled() != null) {
            videoPlayer.setLogEnabled(configuration.isLogEnabled());
        }
        if (configuration.isAdjustTimestamps() != null) {
            videoPlayer.setAdjustTimestamps(configuration.isAdjustTimestamps());
        }
        if (configuration.getDebugUrl() != null) {
            videoPlayer.setDebugUrl(configuration.getDebugUrl());
        }
        if (configuration.isDebuggingActive() != null) {
            videoPlayer.setDebugingActive(configuration.isDebuggingActive());
        }
        if (configuration.isDropFrames() != null) {
            videoPlayer.setDropFrames(configuration.isDropFrames());
        }
        if (configuration.getDropWrongTimestampPacketsMode() != null) {
            videoPlayer.setDropWrongTimestampPacketsMode(configuration.getDropWrongTimestampPacketsMode());
        }
        if (configuration.getMaxBitrate() != null) {
            videoPlayer.setMaxBitrate(configuration.getMaxBitrate());
        }
        if (configuration.getMediaAnalyticsConfigUrl() != null) {
            videoPlayer.setMediaAnalyticsConfigUrl(configuration.getMediaAnalyticsConfigUrl());
        }
        if (configuration.getNetSessionMode() != null) {
            videoPlayer.setNetSessionMode(configuration.getNetSessionMode());
        }
        if (configuration.getRebufferingMode() != null) {
            videoPlayer.setRebufferingMode(configuration.getRebufferingMode());
        }
        if (configuration.getStartingBitrateIndex() != null) {
            videoPlayer.setStartingBitrateIndex(configuration.getStartingBitrateIndex());
        }
        if (configuration.isUseBufferingWhenStarting() != null) {
            videoPlayer.setUseBufferingWhenStarting(configuration.isUseBufferingWhenStarting());
        }
        if (configuration.isUseMultiThread() != null) {
            videoPlayer.setUseMultiThread(configuration.isUseMultiThread());
        }
        if (configuration.getVideoQuality() != null) {
            videoPlayer.setVideoQuality(configuration.getVideoQuality());
        }

        return videoPlayerContainer;
    }

    /**
     * The adapter can be created before build(). Its methods dereference the container, though, so
     * they need build() to have run. If build() runs again, they act on the newest container.
     */
    public PauseableDefaultImpl.CanPause getCanPause() {

        return new PauseableDefaultImpl.CanPause() {
            @Override
            public void pause() {
                videoPlayerContainer.getVideoPlayer().pause();
            }

            @Override
            public void start() {
                // start maps to resume, so playback continues from the paused position and does
                // not reload.
                videoPlayerContainer.getVideoPlayer().resume();
            }
        };
    }
}
