package com.calbeto.pdk.state.impl.android.ads;

import android.os.Handler;
import android.os.Looper;

import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Starts the chosen advertiser's ads on the main thread.
 */
public class ControlAdPlaybackAndroidImpl implements AdPlaybackControl {
    private final Map<String, HasAdMediaPlayerControl> adMediaPlayerControls = new HashMap<String, HasAdMediaPlayerControl>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile String adMediaControllerId;

    @Inject
    public ControlAdPlaybackAndroidImpl(HasAdMediaPlayerControls hasAdMediaPlayerControls) {
        for (HasAdMediaPlayerControl hasAdMediaPlayerControl : hasAdMediaPlayerControls.getMediaPlayerControls()) {
            adMediaPlayerControls.put(hasAdMediaPlayerControl.getId(), hasAdMediaPlayerControl);
        }
    }

    @Override
    public void setAdMediaControllerId(String id) {
        this.adMediaControllerId = id;
    }

    @Override
    public void start() {
        final HasAdMediaPlayerControl hasAdMediaPlayerControl = adMediaPlayerControls.get(adMediaControllerId);
        if (hasAdMediaPlayerControl != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hasAdMediaPlayerControl.asAdMediaPlayerControl().start();
                }
            });
        }
    }
}
