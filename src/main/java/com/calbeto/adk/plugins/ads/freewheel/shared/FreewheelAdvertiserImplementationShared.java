/*
 * An advertiser for FreeWheel ads built on AdvertiserImplementationAbstract. prepareAds wraps the
 * current playlist in a PlaylistAdUtil, a clip counts as an ad when its URL host is freewheel.tv,
 * and pods always report a successful preload.
 */
package com.calbeto.adk.plugins.ads.freewheel.shared;

import com.calbeto.adk.plugins.ads.freewheel.shared.util.PlaylistAdUtil;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.MalformedURLException;
import java.net.URL;

public class FreewheelAdvertiserImplementationShared extends AdvertiserImplementationAbstract {

    /**
     * Null until prepareAds runs, and replaced with a new instance for each playlist prepared.
     */
    protected PlaylistAdUtil adUtil;

    @Override
    public boolean preloadPod(Clip podClip) {
        // Reports success without doing any preloading work.
        return true;
    }

    @Override
    public void prepareAds(Playlist playlist) {
        adUtil = new PlaylistAdUtil(playlist);
    }

    @Override
    public boolean isAdClip(Clip clip) {
        boolean isAd = false;

        try {
            URL clipURL = new URL(clip.getURL());
            String host = clipURL.getHost();
            // Requires an exact match on the whole host, ignoring case. "FreeWheel.TV" counts as
            // an ad, but a subdomain such as "ads.freewheel.tv" does not.
            if(host != null && "freewheel.tv".equals(host.toLowerCase())) {
                isAd = true;
            }
        } catch (MalformedURLException e) {
            // an invalid URL is not treated as an ad
        }

        return isAd;
    }

    @Override
    public boolean hasPlaybackView() {
        return true;
    }

    @Override
    public String getId() {
        // Uses the runtime class name, so each subclass reports its own id.
        return getClass().getName();
    }
}
