/*
 * Supplies the step that puts a video implementation's view into the injected player view. get
 * checks requiresAttach once and returns either a do-nothing attacher or one holding the video
 * view and the player view. attach adds the video view beneath the player view's other children,
 * filling it and centred. It runs directly on the main thread; from any other thread it posts the
 * work to the player view and blocks until that work has run.
 */
package com.calbeto.adk.player.di;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbeto.adk.player.controls.VideoImplementationWithControls;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Provides the hook that attaches the video implementation view to the player view,
 * or a no-op when the video implementation does not require attaching.
 *
 */
public class CanAttachVideoImplementationProvider implements Provider<CanAttachVideoImplementation> {
    private final VideoImplementationWithControls videoImplementationWithControls;
    private final ViewGroup playerView;

    @Inject
    public CanAttachVideoImplementationProvider(VideoImplementationWithControls videoImplementationWithControls,
                                                @Named("playerView") ViewGroup playerView) {
        this.videoImplementationWithControls = videoImplementationWithControls;
        this.playerView = playerView;
    }

    @Override
    public CanAttachVideoImplementation get() {
        // The choice is made when get is called, so a later change in requiresAttach does not
        // affect an attacher already handed out.
        if(!videoImplementationWithControls.requiresAttach()) {
            return new CanAttachVideoImplementationNoOp();
        }
        // The video view is read here, at provision time, not when attach runs.
        return new CanAttachVideoImplementationDefaultImpl(videoImplementationWithControls.asVideoImplementation().getView(), playerView);
    }

    private static void attachView(ViewGroup playerView, View videoImplementationView) {
        // attach and center the video implementation view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Index 0 places the video view first among the player view's children, so views already
        // present, and ones appended later, draw on top of it.
        playerView.addView(videoImplementationView, 0, layoutParams);
    }

    private static class CanAttachVideoImplementationNoOp implements CanAttachVideoImplementation {
        @Override
        public void attach() {

        }
    }

    private static class CanAttachVideoImplementationDefaultImpl implements CanAttachVideoImplementation {
        private final View videoImplementationView;
        private final ViewGroup playerView;

        private CanAttachVideoImplementationDefaultImpl(View videoImplementationView, ViewGroup playerView) {
            this.videoImplementationView = videoImplementationView;
            this.playerView = playerView;
        }

        @Override
        public void attach() {
            if(Looper.myLooper() == Looper.getMainLooper()) { // attach must run on the UI thread
                attachView(playerView, videoImplementationView);
            } else {
                // The posted runnable and the calling thread hand off through this instance's
                // monitor. The runnable notifies it once the view is added, which wakes the thread
                // waiting below.
                final CanAttachVideoImplementationDefaultImpl impl = this;
                // attach after a delay but wait for it to run
                playerView.postDelayed(new Runnable() {
                    public void run() {
                        attachView(playerView, videoImplementationView);
                        synchronized(impl) {
                            impl.notify();
                        }
                    }
                }, 100);
                // The calling thread blocks here until the posted runnable notifies it. If
                // interrupted, the stack trace is printed and attach returns while the posted
                // attach is still pending.
                synchronized(impl) {
                    try {
                        impl.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
