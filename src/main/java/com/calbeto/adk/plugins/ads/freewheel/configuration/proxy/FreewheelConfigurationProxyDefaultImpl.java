/*
 * Forwards each configuration call, with its arguments unchanged, to the IAdContext held in
 * fwContext. Nothing is checked, stored or recorded on the way.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import tv.freewheel.ad.interfaces.IAdContext;

public class FreewheelConfigurationProxyDefaultImpl implements FreewheelConfigurationProxy {

    /**
     * Stays null until setFreeWheelAdContext runs, so that call must come first. Before it, every
     * forwarding method throws NullPointerException.
     */
    private IAdContext fwContext;

    @Override
    public void setSiteSection(String siteSectionId, int pageViewRandom, int siteSectionNetworkId, int siteSectionIdType, int siteSectionFallbackId) {
        fwContext.setSiteSection(siteSectionId, pageViewRandom, siteSectionNetworkId, siteSectionIdType, siteSectionFallbackId);
    }

    @Override
    public void setVideoAsset(String videoAssetId, double duration, String location, boolean autoPlay, int videoPlayRandom, int videoAssetNetworkId, int videoAssetIdType, int videoAssetFallbackId) {
        fwContext.setVideoAsset(videoAssetId, duration, location, autoPlay, videoPlayRandom, videoAssetNetworkId, videoAssetIdType, videoAssetFallbackId);
    }

    @Override
    public void setVideoAsset(String videoAssetId, double duration, String location, int autoPlayType, int videoPlayRandom, int videoAssetNetworkId, int videoAssetIdType, int videoAssetFallbackId, int durationType) {
        fwContext.setVideoAsset(videoAssetId, duration, location, autoPlayType, videoPlayRandom, videoAssetNetworkId, videoAssetIdType, videoAssetFallbackId, durationType);
    }

    @Override
    public void setProfile(String fwProfile, String v, String capability, String _default) {
        fwContext.setProfile(fwProfile, v, capability, _default);
    }

    @Override
    public void addKeyValue(String name, String value) {
        fwContext.addKeyValue(name, value);
    }

    /**
     * Replacing the context only redirects the calls made after this point.
     */
    @Override
    public void setFreeWheelAdContext(IAdContext fwContext) {
        this.fwContext = fwContext;
    }
}
