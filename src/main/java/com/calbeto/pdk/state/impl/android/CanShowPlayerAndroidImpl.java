/*
 * Shows or hides the injected player view. It first records the target alpha as a string tag on
 * the view, then posts an instant alpha animation to the main looper.
 */
package com.calbeto.pdk.state.impl.android;

import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;
import javax.inject.Named;

public class CanShowPlayerAndroidImpl implements CanShowPlayer
{
    private final ViewGroup playerView;
    int height = -1;
    int width = -1;

    @Inject
    public CanShowPlayerAndroidImpl(@Named("playerView") ViewGroup playerView)
    {
        this.playerView = playerView;
    }

    @Override
    public void show()
    {
        // The tag is set at once on the calling thread, under the hash code of "ALPHA", while the
        // animation runs later on the UI thread.
        playerView.setTag(("ALPHA").hashCode(), "1.0");
        Debug.get().log("CanShowPlayerAndroidImpl, show");

        // Run it on the UI thread
        new Handler(playerView.getContext().getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Animation showAnimation = new AlphaAnimation(0.0f, 1.0f);
                // Zero duration makes the alpha jump straight to 1.0; clearAnimation first cancels
                // any show or hide animation still on the view.
                showAnimation.setDuration(0);
                playerView.clearAnimation();
                playerView.startAnimation(showAnimation);
            }
        });
    }

    @Override
    public void hide()
    {
        playerView.setTag(("ALPHA").hashCode(), "0.0");
        Debug.get().log("CanShowPlayerAndroidImpl, hide");

        // Run it on the UI thread
        new Handler(playerView.getContext().getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // Mirror of show, going from 1.0 to 0.0 with zero duration.
                Animation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
                hideAnimation.setDuration(0);
                playerView.clearAnimation();
                playerView.startAnimation(hideAnimation);
            }
        });
    }
}
