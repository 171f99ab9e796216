/*
 * Captures the arguments of each configuration call in fields and then forwards the same call to
 * the held IAdContext, so a test can read back through getters what was sent.
 * setFreeWheelAdContext must run first. Each method stores its values before forwarding, so with
 * no context the fields are already updated when the NullPointerException is thrown. Scalar
 * settings keep only the values from the last call, while key-value pairs accumulate in call
 * order.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;

public class FreewheelConfigurationProxyTestImpl implements FreewheelConfigurationProxy {
    private String siteSectionId;
    private int pageViewRandom;
    private int siteSectionNetworkId;
    private int siteSectionIdType;
    private int siteSectionFallbackId;

    private String videoAssetId;
    private double duration;
    private String location;
    private boolean autoPlay;
    /**
     * Each setVideoAsset overload writes only one of autoPlay and autoPlayType. The other keeps
     * its value from an earlier call, or its default of false or 0.
     */
    private int autoPlayType;
    private int videoPlayRandom;
    private int videoAssetNetworkId;
    private int videoAssetIdType;
    private int videoAssetFallbackId;
    /**
     * Only the nine-argument setVideoAsset writes durationType. The eight-argument overload leaves
     * the previous value in place.
     */
    private int durationType;

    /**
     * Only the fwProfile argument is kept. The other three profile arguments are forwarded but not
     * recorded.
     */
    private String profile;
    /**
     * Stays null until the first addKeyValue call. getKeyValues therefore returns null, not an
     * empty list, when no pairs have been added.
     */
    private List<KVPair> keyValues;

    private IAdContext fwContext;

    @Override
    public void setSiteSection(String siteSectionId, int pageViewRandom, int siteSectionNetworkId, int siteSectionIdType, int siteSectionFallbackId) {
        this.siteSectionId = siteSectionId;
        this.pageViewRandom = pageViewRandom;
        this.siteSectionNetworkId = siteSectionNetworkId;
        this.siteSectionIdType = siteSectionIdType;
        this.siteSectionFallbackId = siteSectionFallbackId;

        // The forward comes after the fields are stored. A test can inspect the recorded values
        // even when the context call fails.
        fwContext.setSiteSection(siteSectionId, pageViewRandom, siteSectionNetworkId, siteSectionIdType, siteSectionFallbackId);
    }

    @Override
    public void setVideoAsset(String videoAssetId, double duration, String location, boolean autoPlay,
            int videoPlayRandom, int videoAssetNetworkId, int videoAssetIdType, int videoAssetFallbackId) {
        this.videoAssetId = videoAssetId;
        this.duration = duration;
        this.location = location;
        this.autoPlay = autoPlay;
        this.videoPlayRandom = videoPlayRandom;
        this.videoAssetNetworkId = videoAssetNetworkId;
        this.videoAssetIdType = videoAssetIdType;
        this.videoAssetFallbackId = videoAssetFallbackId;


        fwContext.setVideoAsset(videoAssetId, duration, location, autoPlay, videoPlayRandom, videoAssetNetworkId, videoAssetIdType, videoAssetFallbackId);
    }

    @Override
    public void setVideoAsset(String videoAssetId, double duration, String location, int autoPlayType,
            int videoPlayRandom, int videoAssetNetworkId, int videoAssetIdType, int videoAssetFallbackId, int durationType) {
        this.videoAssetId = videoAssetId;
        this.duration = duration;
        this.location = location;
        this.autoPlayType = autoPlayType;
        this.videoPlayRandom = videoPlayRandom;
        this.videoAssetNetworkId = videoAssetNetworkId;
        this.videoAssetIdType = videoAssetIdType;
        this.videoAssetFallbackId = videoAssetFallbackId;
        this.durationType = durationType;

        // The durationType stored above is forwarded together with all the other arguments.
        fwContext.setVideoAsset(videoAssetId, duration, location, autoPlayType, videoPlayRandom, videoAssetNetworkId, videoAssetIdType, videoAssetFallbackId, durationType);
    }
    public IAdContext getFwContext() {
        return fwContext;
    }

    public String getSiteSectionId() {
        return siteSectionId;
    }

    public int getPageViewRandom() {
        return pageViewRandom;
    }

    public int getSiteSectionNetworkId() {
        return siteSectionNetworkId;
    }

    public int getSiteSectionIdType() {
        return siteSectionIdType;
    }

    public int getSiteSectionFallbackId() {
        return siteSectionFallbackId;
    }

    public int getDurationType() {
        return durationType;
    }

    public String getVideoAssetId() {
        return videoAssetId;
    }

    public double getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }

    public int getAutoPlayType() {
        return autoPlayType;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getVideoPlayRandom() {
        return videoPlayRandom;
    }

    public int getVideoAssetFallbackId() {
        return videoAssetFallbackId;
    }

    public int getVideoAssetNetworkId() {
        return videoAssetNetworkId;
    }

    public int getVideoAssetIdType() {
        return videoAssetIdType;
    }

    @Override
    public void setFreeWheelAdContext(IAdContext fwContext) {
        this.fwContext = fwContext;
    }

    @Override
    public void setProfile(String fwProfile, String v, String capability, String _default) {
        profile = fwProfile;
        fwContext.setProfile(fwProfile, v, capability, _default);
    }

    @Override
    public void addKeyValue(String name, String value) {
        // The list is created lazily, on the first pair, so it is never allocated when no key
        // values are added.
        if (keyValues == null) {
            keyValues = new ArrayList<KVPair>();
        }
        // Duplicates are kept. Calling addKeyValue("a", "1") twice records [a=1, a=1], and both
        // calls are forwarded.
        keyValues.add(new KVPair(name, value));
        fwContext.addKeyValue(name, value);
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller alter the recorded state.
     */
    public List<KVPair> getKeyValues() {
        return keyValues;
    }

    /**
     * An immutable name/value pair used to record key values. It compares by both fields, so tests
     * can compare lists of pairs with equals.
     */
    public static class KVPair {
        private final String key;
        private final  String value;

        public KVPair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getName() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Joins the two parts with '='. For example, ("genre", "news") gives "genre=news", and
            // a null part prints as "null".
            return key + '=' + value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The exact class check means an instance of any subclass never equals a KVPair.
            if (o == null || getClass() != o.getClass()) return false;

            KVPair kvPair = (KVPair) o;

            // The comparison handles null: two pairs with null keys match when their values match.
            if (key != null ? !key.equals(kvPair.key) : kvPair.key != null) return false;
            if (value != null ? !value.equals(kvPair.value) : kvPair.value != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, a null part adds 0. For example, (null, null) hashes to 0,
            // and ("a", null) hashes to 31 times the hash of "a".
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }
}
