package com.calbeto.pdk.ads.api;

import java.util.Collection;

public interface HasAdvertiserImplementations {
    Collection<AdvertiserImplementationShared> getAdvertiserImplementations();
}
