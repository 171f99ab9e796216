/*
 * Combines lifecycle, video showing, raw metrics, timer updates, view access, media loading,
 * playback status and player control into one video implementation contract.
 */
package com.calbeto.adk.videokernel.api;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.IsPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

public interface VideoImplementation extends HasLifecycle, HasCanShowVideo, HasRawMetrics, HasTimerUpdater,
        HasVideoImplementationView, CanLoadMedia, IsPlaybackStatusHandler, HasMediaPlayerControl {
}
