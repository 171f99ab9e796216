/*
 * Adapts an HLS player view to this kit's video, timer and metrics interfaces. It builds the
 * player container from an HLSConfiguration and wraps it in pause and seek helpers and a playback
 * state dispatcher. It turns player events into prepared, started, completed and error
 * notifications on one status handler. loadMedia resets seek state and blocks pausing until the
 * player reports event type 2. The player then drives the dispatcher through its events. A
 * periodic update() call treats a position that is stuck near the expected end as completion. The
 * completion, stall and destroy flags are shared by the event listener, update() and the
 * lifecycle.
 */
package com.calbeto.adk.videokernel.impl.android.hls;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.akamai.media.IPlayerEventsListener;
import com.akamai.media.VideoPlayerContainer;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.playback.normalizer.api.Pauseable;
import com.calbeto.adk.playback.normalizer.api.Seekable;
import com.calbeto.adk.playback.normalizer.impl.core.CanSeek;
import com.calbeto.adk.playback.normalizer.impl.core.HasCurrentTime;
import com.calbeto.adk.playback.normalizer.impl.core.PauseableDefaultImpl;
import com.calbeto.adk.playback.normalizer.impl.core.SeekableServiceImpl;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.RawMetrics;
import com.calbeto.adk.videokernel.api.TimerUpdater;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.api.configuration.HLSConfiguration;
import com.calbeto.adk.videokernel.impl.android.hls.state.CanBuildDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.hls.state.CanDestroyDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.hls.state.CanLoadDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.hls.state.CanSeekDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.hls.state.CanShowHideDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.hls.state.CanStartDefaultImpl;
import com.calbeto.adk.videokernel.impl.android.hls.state.HLSPlaybackStateDispatcher;
import com.calbeto.adk.videokernel.impl.android.hls.state.HLSPlaybackbackState;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.util.Date;

public class HLSVideoImplementation implements CanShowVideo, TimerUpdater, VideoImplementation {

    /**
     * Single sink for prepared, completion and error notifications; the constructor, seek failures
     * and player events all fire through it, and asPlaybackStatusHandler hands it out.
     */
    private final HasPlaybackStatusHandler hasPlaybackStatusHandler = new HasPlaybackStatusHandlerDefaultImpl();
    private final Seekable seekable;
    private final Pauseable pauseable;
    private final RawMetrics rawMetrics = new RawMetricsDefaultImpl();
    private final VideoPlayerContainer videoPlayerContainer;
    private final MediaPlayerControlHlsImpl mediaPlayerControl;
    private final LifecycleDefaultImpl lifecycle;
    private final HLSPlaybackStateDispatcher hlsPlaybackStateDispatcher;
    private ViewGroup player;
    private URI mediaURI;
    private int loadMediaOffset = 0;
    /**
     * Set only by destroy; after that the event-type-1 handler no longer reports completion.
     */
    private boolean destroyed = false;
    /**
     * True only while unload() is inside stop(), so it suppresses completion only for events
     * delivered during that call.
     */
    private boolean unloading = false;
    private final AudioManager audioManager;
    private final CanSeek canSeek;
    private int lastWidth = -1;
    private int lastHeight = -1;

    /**
     * Set once completion has been reported and cleared by loadMedia; update() checks it so the
     * stall check fires at most once per load.
     */
    private boolean playbackCompleted = false;
    /**
     * Position seen by the previous update() call, with -1 meaning there is no earlier sample, so
     * a stall needs two equal readings in a row.
     */
    private int lastHlsCurrentPosition = -1;

    public HLSVideoImplementation(ViewGroup player, Context context, HLSConfiguration configuration) {
        this.player = player;
        destroyed = false;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        HlsVideoContainerBuilder builder = new HlsVideoContainerBuilder(player, context, configuration);
        // build() must run before the CanPause below is used, because the adapter's methods read
        // the container that build() stored.
        videoPlayerContainer = builder.build();
        pauseable = new PauseableDefaultImpl(builder.getCanPause());

        canSeek = getCanSeek(videoPlayerContainer);
        // Seek service clocked by wall-clock milliseconds. Any event fired into its exception
        // listener is reported on the error handler as PlaybackError(0, 0).
        SeekableServiceImpl seekableLocal = new SeekableServiceImpl(new HasCurrentTime() {
            @Override
            public long getCurrentTime() {
                return new Date().getTime();
            }
        }, 10000, -1, -1, new HasPlayerExceptionListener() {
            @Override
            public HandlerRegistration addValueChangeHandler(ValueChangeHandler<PlayerException> playerExceptionValueChangeHandler) {
                return new HandlerRegistration() {
                    @Override
                    public void removeHandler() {
                    }
                };
            }

            @Override
            public void fireEvent(PLEvent<?> event) {
                hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
            }
        });
        // Links the generic seek service to the player-specific operations from getCanSeek.
        seekableLocal.setCanSeek(canSeek);
        this.seekable = seekableLocal;

        configureHandlers();
        lifecycle = new LifecycleDefaultImpl();
        CanShowHideDefaultImpl canShowHideDefaultImpl = new CanShowHideDefaultImpl(player, videoPlayerContainer, pauseable, context);
        // Playback state built from one implementation per capability; the same show/hide object
        // fills both of its first two roles.
        HLSPlaybackbackState hlsPlaybackbackState = new HLSPlaybackbackState(canShowHideDefaultImpl, canShowHideDefaultImpl, new CanStartDefaultImpl(videoPlayerContainer), new CanSeekDefaultImpl(seekable),
                new CanBuildDefaultImpl(player, videoPlayerContainer), new CanLoadDefaultImpl(videoPlayerContainer), new CanDestroyDefaultImpl(videoPlayerContainer, seekable));
        hlsPlaybackStateDispatcher = new HLSPlaybackStateDispatcher(hlsPlaybackbackState, hasPlaybackStatusHandler);
        // Shares the seekable, pauseable and dispatcher with the event listener, so UI controls
        // and player events act on the same state.
        mediaPlayerControl = new MediaPlayerControlHlsImpl(videoPlayerContainer, seekable, pauseable, hlsPlaybackStateDispatcher);
    }

    /**
     * Adapter the seek service uses to read position, seek, stop and restart the player.
     */
    private CanSeek getCanSeek(final VideoPlayerContainer videoPlayerContainer) {
        return new CanSeek() {

            @Override
            public int getCurrentPosition() {
                int position = getHlsCurrentPosition();
                Debug.get().log("HLSVideoImplementation, SeekableDefaultImpl.CanSeek, getCurrentPosition: " + position);
                return position;
            }

            @Override
            public void seekTo(int time) {
                // Divides by 1000 with integer division before rounding, so 12500 becomes 12 and
                // any remainder is dropped.
                final int seekPos = Math.round(time / 1000);
                Debug.get().log("HLSVideoImplementation, SeekableDefaultImpl.CanSeek, seekTo: " + seekPos + ", isSeeking: " +  videoPlayerContainer.getVideoPlayer().isSeeking());
                try {
                    videoPlayerContainer.getVideoPlayer().seek(seekPos, 0);
                } catch (Exception e) {
                    // A failing seek is reported as PlaybackError(0, 0) and not rethrown to the
                    // caller.
                    hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
                }
            }

            @Override
            public boolean isSeeking() {
                return videoPlayerContainer.getVideoPlayer().isSeeking();
            }

            @Override
            public void stop() {
                // Posting to the container view runs the call on the UI thread's queue, so it
                // happens later and not inside this call.
                videoPlayerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayerContainer.getVideoPlayer().stop();
                    }
                });
            }

            @Override
            public void start() {
                videoPlayerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Restarts from mediaURI at offset 0, not at the stored load offset;
                        // mediaURI must already have been set by loadMedia.
                        videoPlayerContainer.getVideoPlayer().playUrl(mediaURI.toString(), 0);
                    }
                });
            }
        };
    }

    /**
     * For non-live streams this returns the time position in milliseconds, and for live streams
     * the DVR position; both come from the player on each call, with no caching.
     */
    private int getHlsCurrentPosition() {
        int position;
        boolean isLive = videoPlayerContainer.getVideoPlayer().isLive();
        if (!isLive) {
            Long ms = videoPlayerContainer.getVideoPlayer().getTimePositionMS();
            // Converts the Long to int, so values beyond Integer.MAX_VALUE would wrap.
            position = ms.intValue();
        } else {
            position = videoPlayerContainer.getVideoPlayer().getPositionInDVR();
        }
        Debug.get().log("HLSVideoImplementation, getHlsCurrentPosition, isLive: " + isLive + ", position: " + position);
        return position;

    }


    private void configureHandlers() {
        videoPlayerContainer.getVideoPlayer().setEventsListener(new IPlayerEventsListener() {
            public boolean onPlayerEvent(int iInEventType) {
                Debug.get().log("HLSVideoImplementation, onPlayerEvent: " + iInEventType);
                // Player event types are handled by number; any type not listed is ignored but
                // still acknowledged.
                switch (iInEventType) {

                    case 3:
                         {
                            // Event type 3 is always reported as PlaybackError(0, 0), with no
                            // detail from the player.
                            hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
                         }
                        break;

                    case 0:
                        int position = getHlsCurrentPosition();
                        // A position of 0 or 1 does not count as started. While the seek service
                        // is resetting, it is told that playback started, and the dispatcher is
                        // not.
                        if (position > 1) {
                            if (!seekable.isResetting()) {
                                 hlsPlaybackStateDispatcher.updatePlaybackStarted();
                            } else {
                                seekable.playbackStarted();
                            }
                        }
                        break;

                    case 1: {
                        if (!seekable.isResetting()) {
                            int duration = mediaPlayerControl.getDuration();
                            long curPos = videoPlayerContainer.getVideoPlayer().getTimePositionMS();
                            // Completion needs a known non-zero duration, no destroy or unload in
                            // progress, and fewer than 5000 left; for example, duration 120000 and
                            // position 116500 leave 3500, so it fires.
                            if (!destroyed && !unloading && duration != 0 && (duration - curPos) < 5000) {
                                playbackCompleted = true;
                                hasPlaybackStatusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new PlaybackCompletion()));
                            }
                        } else {
                            // While the seek service is resetting, a type-1 event only tells it
                            // that playback stopped.
                            seekable.playbackStopped();
                        }
                        break;
                    }

                    case 13: {
                         hlsPlaybackStateDispatcher.updateMediaLoaded();
                        break;
                    }

                    case 2: {
                        // Ends the LOAD_REQUESTED block that loadMedia started, so pausing works
                        // again.
                        pauseable.blockingEventEnd(PauseableBlockingEvents.LOAD_REQUESTED.name());
                        break;
                    }
                }
                // Every event type is acknowledged with true, whether it was handled or not.
                return true;
            }

            @Override
            public boolean onPlayerExtendedEvent(int iInEventType, int arg1, int arg2) {
                Debug.get().log("HLSVideoImplementation, onPlayerExtendedEvent: " + iInEventType);
                switch (iInEventType) {

                    // seek finished
                    case 10: {
                        // Passes arg1 to the seek service and then ends the SEEK block that
                        // MediaPlayerControlHlsImpl.seekTo started.
                        seekable.seekToFinished(arg1);
                        pauseable.blockingEventEnd(PauseableBlockingEvents.SEEK.name());
                        break;
                    }
                }
                return true;
            }

        });
    }


    @Override
    public void loadMedia(URI mediaURI) {
        // Same as loading with an offset of 0.
        loadMedia(mediaURI, 0);
    }

    @Override
    public void loadMedia(URI mediaURI, int loadMediaOffset) {

        // Clears the completion and stall tracking first, so a new load can complete again and a
        // position from the old media cannot count as a stall.
        playbackCompleted = false;
        lastHlsCurrentPosition = -1;

        Debug.get().log("HLSVideoImplementation, loadMedia: " + mediaURI.toString());

        seekable.reset();

        // Pausing stays blocked until the player sends event type 2.
        pauseable.blockingEventStart(PauseableBlockingEvents.LOAD_REQUESTED.name());

        this.mediaURI = mediaURI;
        this.loadMediaOffset = loadMediaOffset;

        hlsPlaybackStateDispatcher.load(mediaURI, loadMediaOffset);

        // Prepared is fired right after handing the load to the dispatcher, before any player
        // event confirms the load.
        hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(
                new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared())
        );

    }

    @Override
    public void unload() {
        Debug.get().log("HLSVideoImplementation, unload");
        unloading = true;
        videoPlayerContainer.getVideoPlayer().stop();
        unloading = false;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return mediaPlayerControl;
    }

    @Override
    public HasPlaybackStatusHandler asPlaybackStatusHandler() {
        return hasPlaybackStatusHandler;
    }

    @Override
    public View getView() {
        return videoPlayerContainer;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void show() {
        hlsPlaybackStateDispatcher.show();
    }

    @Override
    public void hide() {
        hlsPlaybackStateDispatcher.hide();
    }

    @Override
    public CanShowVideo asCanShowVideo() {
        return this;
    }

    /**
     * Stall detection runs on each timer tick. If two readings in a row match, we are not seeking,
     * and the position is within 5000 of expectedMediaDuration, completion fires. For example,
     * expected 60000 and 57000 twice leave 3000 < 5000, so it fires.
     */
    @Override
    public void update(long expectedMediaDuration) {

        int curPos = getHlsCurrentPosition();
        Debug.get().log("HLSVideoImplementation, TimerUpdater.update, expectedMediaDuration: " + expectedMediaDuration + ", current position: " + curPos);

        if (!playbackCompleted && lastHlsCurrentPosition != -1 && curPos != -1 && lastHlsCurrentPosition == curPos && (expectedMediaDuration - curPos) < 5000 && !videoPlayerContainer.getVideoPlayer().isSeeking()) {
            // playback is stalled near the end, so fire playback completion
            Debug.get().log("HLSVideoImplementation, TimerUpdater.update, not seeking, playback is stalled and current position " + curPos + " is near " + expectedMediaDuration + ", firing PlaybackCompletion");
            playbackCompleted = true;
            lastHlsCurrentPosition = -1;
            // The player is paused before completion is reported, so it stays stopped at the
            // stalled position.
            videoPlayerContainer.getVideoPlayer().pause();
            hasPlaybackStatusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new PlaybackCompletion()));
        } else {
            lastHlsCurrentPosition = curPos;
            // Records the raw position for the next comparison but pushes the seek service's
            // position to the dispatcher.
            hlsPlaybackStateDispatcher.updateCurrentPosition(seekable.getCurrentPosition());
        }

    }

    @Override
    public TimerUpdater asTimerUpdater() {
        return this;
    }

    @Override
    public RawMetrics asRawMetrics() {
        return rawMetrics;
    }


    /**
     * destroy swaps in a listener that ignores all events, so nothing reaches the handlers
     * afterwards. It then tears down the dispatcher's state and drops the player view reference.
     */
    private class LifecycleDefaultImpl implements com.calbeto.adk.lifecycle.Lifecycle {
        @Override
        public void destroy() {
            destroyed = true;
            videoPlayerContainer.getVideoPlayer().setEventsListener(new IPlayerEventsListener() {
                @Override
                public boolean onPlayerEvent(int i) {
                    return false;
                }

                @Override
                public boolean onPlayerExtendedEvent(int i, int i1, int i2) {
                    return false;
                }
            });

            hlsPlaybackStateDispatcher.getLifecycle().destroy();
            player = null;
        }
    }

    /**
     * Reports the raw player position, bypassing the seek service and the dispatcher's playing
     * check.
     */
    private class RawMetricsDefaultImpl implements RawMetrics {
        @Override
        public int getCurrentPosition() {
            return getHlsCurrentPosition();
        }
    }


}
