/*
 * Exposes each advertiser implementation from the container as an ad media player control, reading
 * the container's list when get is called.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdMediaPlayerControlsProvider implements Provider<HasAdMediaPlayerControls> {
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    @Inject
    public HasAdMediaPlayerControlsProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    public HasAdMediaPlayerControls get() {
        return new HasAdMediaPlayerControlsProviderDefaultImpl(advertiserImplementationsContainer.getAdvertiserImplementations());
    }

    private static class HasAdMediaPlayerControlsProviderDefaultImpl implements HasAdMediaPlayerControls {
        private final Collection<HasAdMediaPlayerControl> hasAdMediaPlayerControls;

        private HasAdMediaPlayerControlsProviderDefaultImpl(Collection<AdvertiserImplementation> advertiserImplementations) {
            // A null list yields an empty, unmodifiable list. Otherwise the elements are copied
            // into a new ArrayList, so later changes to the container's collection are not seen.
            // The copy compiles because each AdvertiserImplementation is a
            // HasAdMediaPlayerControl.
            this.hasAdMediaPlayerControls = advertiserImplementations == null ? Collections.<HasAdMediaPlayerControl>emptyList() : new ArrayList<HasAdMediaPlayerControl>(advertiserImplementations);
        }

        @Override
        public Collection<HasAdMediaPlayerControl> getMediaPlayerControls() {
            // The same list is returned to every caller.
            return hasAdMediaPlayerControls;
        }
    }
}
