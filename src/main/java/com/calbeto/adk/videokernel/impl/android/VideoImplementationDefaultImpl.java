/*
 * Plays media in an Android VideoView and exposes it through the video kernel interfaces.
 * MediaPlayer prepared, error and completion callbacks become events on a shared status handler.
 * loadMedia starts a failure detector on a single worker thread, posts setVideoURI to the view's
 * thread, and remembers an optional start offset that onPrepared applies once. hide shrinks the
 * view to one pixel and saves its first size; show restores that size and makes the view visible.
 * The lifecycle's destroy stops playback and shuts the worker down.
 */
package com.calbeto.adk.videokernel.impl.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.HasTimerUpdater;
import com.calbeto.adk.videokernel.api.RawMetrics;
import com.calbeto.adk.videokernel.api.TimerUpdater;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.controls.api.CanManageControls;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class VideoImplementationDefaultImpl extends VideoView implements CanShowVideo, HasTimerUpdater, TimerUpdater, VideoImplementation, HasControls {
    private final HasPlaybackStatusHandler hasPlaybackStatusHandler = new HasPlaybackStatusHandlerDefaultImpl();
    /**
     * Pending start position in milliseconds, or -1 for none. loadMedia sets it, onPrepared
     * applies it, and seekTo clears it, so it is used at most once. Example: loadMedia(uri, 30000)
     * stores 30000, and onPrepared calls seekTo(30000), which resets it to -1, so a later prepare
     * does not jump back.
     */
    private int loadMediaOffset = -1;
    private final CanManageControls canManageControls = new CanManageControlsDefaultImpl();
    /**
     * With only one thread, detectors from back-to-back loadMedia calls run one after another: a
     * second detector waits until the first stops polling.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Size saved by the first hide; -1 in both means no size has been saved, and show then leaves
     * the layout as it is.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    private final HasMediaPlayerControl playerStateMediaPlayerControl;
    private final Lifecycle lifecycle;
    private final RawMetrics rawMetrics;


    /**
     * Each constructor wires the MediaPlayer listeners before creating the lifecycle and metrics.
     * The listeners use only the status handler and the offset, which are field initializers and
     * so are already set.
     */
    public VideoImplementationDefaultImpl(Context context,
                                          AttributeSet attrs,
                                          int defStyle,
                                          HasMediaPlayerControl playerStateMediaPlayerControl) {
        super(context, attrs, defStyle);
        this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
        configureHandlers();
        lifecycle = new LifecycleDefaultImpl();
        rawMetrics = new RawMetricsDefaultImpl(this);
    }

    public VideoImplementationDefaultImpl(Context context,
                                          AttributeSet attrs,
                                          HasMediaPlayerControl playerStateMediaPlayerControl) {
        super(context, attrs);
        this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
        configureHandlers();
        lifecycle = new LifecycleDefaultImpl();
        rawMetrics = new RawMetricsDefaultImpl(this);
    }

    public VideoImplementationDefaultImpl(Context context,
                                          HasMediaPlayerControl playerStateMediaPlayerControl) {
        super(context);
        this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
        configureHandlers();
        lifecycle = new LifecycleDefaultImpl();
        rawMetrics = new RawMetricsDefaultImpl(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes any media controller once the view is attached, so VideoView shows no built-in
        // playback controls.
        setMediaController(null);
    }

    private void configureHandlers() {
        setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The prepared event fires before the pending seek, so listeners see the
                        // prepare before any position change.
                        hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared()));
                        if (loadMediaOffset >= 0) {
                            seekTo(loadMediaOffset);
                        }
                    }
                }
        );
        setOnErrorListener(
                new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(what, extra)));
                        // Returning false tells Android the error was not handled, so the
                        // completion listener also runs and a completion event follows the error
                        // event.
                        return false;
                    }
                }
        );
        setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        hasPlaybackStatusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new  PlaybackCompletion()));
                    }
                }
        );

    }

    @Override
    public void loadMedia(final URI mediaURI) {
        loadMedia(mediaURI, -1);
    }

    @Override
    public void loadMedia(final URI mediaURI, int loadMediaOffset) {
        // The detector sleeps 500 ms between polls and gets 10000 as its timeout, with its start
        // time taken here; its finish step is posted back to this view.
        FutureTask<PlaybackFailureDetectorCallablePayload> playbackFailureDetectorCallablePayloadFutureTask = new FutureTask<PlaybackFailureDetectorCallablePayload>(new PlaybackFailureDetectorCallable(10000, 500, hasPlaybackStatusHandler, new OnFinishExecutorImpl(this)));
        executor.submit(playbackFailureDetectorCallablePayloadFutureTask);
        this.loadMediaOffset = loadMediaOffset;
        // setVideoURI is posted to the view's thread, so loadMedia may be called from any thread.
        // The offset is stored before posting, so onPrepared sees it.
        post(new Runnable() {
            @Override
            public void run() {
                setVideoURI(Uri.parse(mediaURI.toString()));
            }
        });
    }

    @Override
    public void unload() {
        stopPlayback();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // VideoView already implements MediaPlayerControl, so the view itself is the control.
        return this;
    }

    @Override
    public HasPlaybackStatusHandler asPlaybackStatusHandler() {
        return hasPlaybackStatusHandler;
    }

    @Override
    public View getView() {
        return this;
    }

    private void configureControls() {
    }

    @Override
    public void start() {
        super.start();
        Debug.get().log("VideoImplementationDefaultImpl, start");
    }

    @Override
    public void seekTo(int msec) {
        // Clearing first makes every seek, including the one from onPrepared, consume the pending
        // offset.
        loadMediaOffset = -1;
        super.seekTo(msec);
        Debug.get().log("VideoImplementationDefaultImpl, seekTo: " + msec);
    }

    @Override
    public void pause() {
        super.pause();
        Debug.get().log("VideoImplementationDefaultImpl, pause");
    }

    @Override
    public CanManageControls asCanManageControls() {
        return canManageControls;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public CanShowVideo asCanShowVideo() {
        return this;
    }

    @Override
    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                // Restores the size only when a hide has saved one; otherwise only visibility and
                // redraw change.
                if (lastWidth != -1 && lastHeight != -1) {
                    getHolder().setFixedSize(lastWidth, lastHeight);
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = lastHeight;
                    layoutParams.width = lastWidth;
                    setLayoutParams(layoutParams);
                }
                setVisibility(View.VISIBLE);
                invalidate();
            }
        });
    }

    @Override
    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                clearFocus();
                // Size is recorded only while both values are still -1, and show does not reset
                // them, so a second hide cannot save 1x1. Example: a 1280x720 view hidden twice
                // keeps 1280x720, and show restores it.
                if (lastHeight == -1 && lastWidth == -1) {
                    lastHeight = getHeight();
                    lastWidth = getWidth();
                }
                // Both the surface buffer and the layout are cut to one pixel; visibility is not
                // changed.
                getHolder().setFixedSize(1, 1);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = 1;
                layoutParams.width = 1;
                setLayoutParams(layoutParams);

                // redraw with the new size
                invalidate();
            }
        });
    }

    @Override
    public void update(long expectedMediaDuration) {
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
     * Reads the position straight from the wrapped player control, which is this view.
     */
    private static class RawMetricsDefaultImpl implements RawMetrics {
        private final MediaController.MediaPlayerControl mediaPlayerControl;

        private RawMetricsDefaultImpl(MediaController.MediaPlayerControl mediaPlayerControl) {
            this.mediaPlayerControl = mediaPlayerControl;
        }

        @Override
        public int getCurrentPosition() {
            return mediaPlayerControl.getCurrentPosition();
        }
    }

    private class LifecycleDefaultImpl implements Lifecycle {
        @Override
        public void destroy() {
            // Stops playback first, then shuts the worker down. awaitTermination blocks the caller
            // for up to 60 seconds while a detector is still polling, and shutdownNow interrupts
            // its sleep, which ends polling.
            stopPlayback();
            executor.shutdown();
            try {
                if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                // thrown by .awaitTermination
                executor.shutdownNow();
                // Restores the interrupt flag that was cleared when awaitTermination threw.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Posts the detector's finish step to the view's thread and then drops its view reference, so
     * it serves one onFinish call.
     */
    private static class OnFinishExecutorImpl implements PlaybackFailureDetectorCallable.OnFinishExecuter {
        private View view;

        private OnFinishExecutorImpl(View view) {
            this.view = view;
        }

        @Override
        public void onFinish(Runnable runnable) {
            view.post(runnable);
            // drop the reference so the view is not leaked
            view = null;
        }
    }

    /**
     * show does nothing and refresh posts an empty runnable, so neither touches any controls.
     */
    private class CanManageControlsDefaultImpl implements CanManageControls {
        @Override
        public void show(boolean showed) {
        }

        @Override
        public void refresh() {
            post(
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    }
            );
        }
    }
}
