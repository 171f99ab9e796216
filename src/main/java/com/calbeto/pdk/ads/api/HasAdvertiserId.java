package com.calbeto.pdk.ads.api;

public interface HasAdvertiserId {
    String getId();
}
