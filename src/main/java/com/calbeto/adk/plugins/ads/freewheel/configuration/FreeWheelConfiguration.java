/*
 * A plain mutable holder for FreeWheel ad settings. It has no logic of its own: each getter
 * returns whatever its setter last stored, and no setter checks its input or changes any other
 * field.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration;

public class FreeWheelConfiguration {
    /**
     * Each int id starts at -1, and its getter returns -1 until the matching setter runs. A caller
     * therefore cannot tell an id that was never set from one that was explicitly set to -1.
     */
    private int networkId = -1;
    private int siteSectionFallbackId = -1;
    private int videoAssetFallbackId = -1;
    private int videoAssetNetworkId = -1;
    private int siteSectionNetworkId = -1;
    /**
     * The String settings start as null and stay null until they are set. Their setters accept
     * null and empty strings unchanged.
     */
    private String adsURL;
    /**
     * The site section id is held as a String, while its fallback and network ids are ints.
     * Callers must convert between them themselves.
     */
    private String siteSectionId;
    private String videoAssetOverrideId;
    private String customVideoAssetIdField;
    private String profile;
    private String keyValuesField;

    public int getNetworkId() {
        return networkId;
    }

    /**
     * Nothing here ties the network id to the separate site section and video asset network ids.
     * Setting one leaves the others at their current values.
     */
    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public String getAdsURL() {
        return adsURL;
    }

    public void setAdsURL(String adsURL) {
        this.adsURL = adsURL;
    }

    public String getSiteSectionId() {
        return siteSectionId;
    }

    public void setSiteSectionId(String siteSectionId) {
        this.siteSectionId = siteSectionId;
    }

    public int getSiteSectionFallbackId() {
        return siteSectionFallbackId;
    }

    public void setSiteSectionFallbackId(int siteSectionFallbackId) {
        this.siteSectionFallbackId = siteSectionFallbackId;
    }

    public int getVideoAssetFallbackId() {
        return videoAssetFallbackId;
    }

    public void setVideoAssetFallbackId(int videoAssetFallbackId) {
        this.videoAssetFallbackId = videoAssetFallbackId;
    }

    public String getVideoAssetOverrideId() {
        return videoAssetOverrideId;
    }

    public void setVideoAssetOverrideId(String videoAssetOverrideId) {
        this.videoAssetOverrideId = videoAssetOverrideId;
    }

    public String getCustomVideoAssetIdField() {
        return customVideoAssetIdField;
    }

    public void setCustomVideoAssetIdField(String customVideoAssetIdField) {
        this.customVideoAssetIdField = customVideoAssetIdField;
    }

    public int getVideoAssetNetworkId() {
        return videoAssetNetworkId;
    }

    public void setVideoAssetNetworkId(int videoAssetNetworkId) {
        this.videoAssetNetworkId = videoAssetNetworkId;
    }

    public int getSiteSectionNetworkId() {
        return siteSectionNetworkId;
    }

    public void setSiteSectionNetworkId(int siteSectionNetworkId) {
        this.siteSectionNetworkId = siteSectionNetworkId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getKeyValuesField() {
        return keyValuesField;
    }

    public void setKeyValuesField(String keyValuesField) {
        this.keyValuesField = keyValuesField;
    }
}
