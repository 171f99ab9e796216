/*
 * Builds the object that pairs a video implementation with its controls. If the container already
 * holds an implementation, that implementation is wrapped with no-op controls and marked as not
 * needing attach. Otherwise a default Android implementation is created from the player view's
 * context. It serves as both the controls and the video implementation and is marked as needing
 * attach. That creation has to run on the main thread, so a caller on any other thread posts it to
 * the view and waits on this provider's monitor until the posted task notifies it.
 */
package com.calbeto.adk.player.di;

import android.os.Looper;
import android.view.ViewGroup;

import com.calbeto.adk.player.controls.HasControlsNoOp;
import com.calbeto.adk.player.controls.VideoImplementationWithControls;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.VideoImplementationDefaultImpl;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class VideoImplementationWithControlsProvider implements Provider<VideoImplementationWithControls> {
    private final VideoImplementationContainer videoImplementationContainer;
    private final ViewGroup playerView;
    private final HasMediaPlayerControl playerStateMediaPlayerControl;

    @Inject
    public VideoImplementationWithControlsProvider(final VideoImplementationContainer videoImplementationContainer,
                                                   @Named("playerView") final ViewGroup playerView,
                                                   @Named("playerStateMediaPlayerControl") HasMediaPlayerControl playerStateMediaPlayerControl) {
        this.videoImplementationContainer = videoImplementationContainer;
        this.playerView = playerView;
        this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
    }

    @Override
    public VideoImplementationWithControls get() {
        VideoImplementationWithControlsDefaultImpl videoImplementationWithControlsDefault;
        // A container-supplied implementation is used as it is. Its controls do nothing, and
        // requiresAttach is false.
        if (videoImplementationContainer.getVideoImplementation() != null) {
            videoImplementationWithControlsDefault = new VideoImplementationWithControlsDefaultImpl(new HasControlsNoOp(), videoImplementationContainer.getVideoImplementation(), false);
        } else {
            // Created empty so the creation step, direct or posted, can fill it in through its
            // setters. The same reference is returned afterwards.
            videoImplementationWithControlsDefault = new VideoImplementationWithControlsDefaultImpl();
            // Comparing loopers tells whether this is the main thread. If it is, the
            // implementation is built right away and nothing is posted or awaited.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                createVideoImplementationWithControlsDefaultImpl(playerView, playerStateMediaPlayerControl, videoImplementationWithControlsDefault);
            } else {
                // the video implementation must be created on the main thread; block until it is done
                final VideoImplementationWithControlsDefaultImpl impl = videoImplementationWithControlsDefault;
                final VideoImplementationWithControlsProvider provider = this;
                // The view runs this task on the main thread after about 100 ms. It builds the
                // implementation and then wakes the caller blocked below.
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createVideoImplementationWithControlsDefaultImpl(playerView, playerStateMediaPlayerControl, impl);
                        // notify must hold the same monitor the caller waits on, and the provider
                        // itself serves as that lock.
                        synchronized (provider) {
                            provider.notify();
                        }
                    }
                },100L);
                // wait releases the monitor while blocked, which lets the posted task enter its
                // synchronized block and notify. If the wait is interrupted, the stack trace is
                // printed and the wrapper is returned as it stands.
                synchronized (provider) {
                    try {
                        provider.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return videoImplementationWithControlsDefault;
    }

    /**
     * Creates the default implementation and sets it as both the controls and the video
     * implementation of the given wrapper, with requiresAttach true.
     */
    private static VideoImplementationDefaultImpl createVideoImplementationWithControlsDefaultImpl(ViewGroup playerView, HasMediaPlayerControl playerStateMediaPlayerControl, VideoImplementationWithControlsDefaultImpl videoImplementationWithControlsDefault) {
        VideoImplementationDefaultImpl videoKernelDefault = new VideoImplementationDefaultImpl(playerView.getContext(), playerStateMediaPlayerControl);
        videoImplementationWithControlsDefault.setHasControls(videoKernelDefault);
        videoImplementationWithControlsDefault.setVideoImplementation(videoKernelDefault);
        videoImplementationWithControlsDefault.setRequiresAttach(true);
        return videoKernelDefault;
    }

    /**
     * Mutable holder returned by get. Its setters let the creation step fill it after
     * construction. The no-argument constructor leaves both references null and requiresAttach
     * false until then.
     */
    private static class VideoImplementationWithControlsDefaultImpl implements VideoImplementationWithControls {
        private HasControls hasControls;
        private VideoImplementation videoImplementation;
        private boolean requiresAttach;

        private VideoImplementationWithControlsDefaultImpl() {
        }

        private VideoImplementationWithControlsDefaultImpl(HasControls hasControls, VideoImplementation videoImplementation, boolean requiresAttach) {
            this.hasControls = hasControls;
            this.videoImplementation = videoImplementation;
            this.requiresAttach = requiresAttach;
        }

        @Override
        public HasControls asHasControls() {
            return hasControls;
        }

        @Override
        public VideoImplementation asVideoImplementation() {
            return videoImplementation;
        }

        public void setHasControls(HasControls hasControls) {
            this.hasControls = hasControls;
        }

        public void setVideoImplementation(VideoImplementation videoImplementation) {
            this.videoImplementation = videoImplementation;
        }

        @Override
        public boolean requiresAttach() {
            return requiresAttach;
        }

        public void setRequiresAttach(boolean requiresAttach) {
            this.requiresAttach = requiresAttach;
        }
    }
}
