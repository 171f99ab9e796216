package com.calbeto.pdk.ads.api;

import java.util.Collection;

public interface HasAdMediaPlayerControls {
    Collection<HasAdMediaPlayerControl> getMediaPlayerControls();
}
