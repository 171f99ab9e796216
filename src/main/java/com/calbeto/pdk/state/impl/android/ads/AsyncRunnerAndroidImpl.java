/*
 * Runs each AsyncRunnable on the Android main thread. It takes the injected player view's context
 * as an Activity, builds a Handler on that activity's main looper, and posts the runnable to it
 * rather than running it inline.
 */
package com.calbeto.pdk.state.impl.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;

import javax.inject.Inject;
import javax.inject.Named;

public class AsyncRunnerAndroidImpl implements AdControllerImpl.AsyncRunner {
    private final ViewGroup playerView;

    @Inject
    public AsyncRunnerAndroidImpl(@Named("playerView") ViewGroup playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run(final AdControllerImpl.AsyncRunner.AsyncRunnable asyncRunnable) {
        // Precondition: the player view's context must be an Activity, or this cast throws
        // ClassCastException.
        Activity activity = (Activity)playerView.getContext();
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                asyncRunnable.run();
            }
        });
    }
}
