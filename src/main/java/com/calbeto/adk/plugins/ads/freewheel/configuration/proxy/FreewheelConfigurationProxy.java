/*
 * Declares the calls used to configure a FreeWheel ad context: site section, video asset, profile
 * and key-value pairs. The context itself is supplied through the inherited setFreeWheelAdContext,
 * and the implementations shown forward each call to it. The nested AssetIdType maps the int
 * id-type codes to enum constants.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import java.util.HashMap;
import java.util.Map;

public interface FreewheelConfigurationProxy extends CanSetFreewheelAdContext {
    void setSiteSection(
            String siteSectionId,
            int pageViewRandom,
            int siteSectionNetworkId,
            int siteSectionIdType,
            int siteSectionFallbackId
    );

    void setVideoAsset (
            String videoAssetId,
            double duration,
            String location,
            boolean autoPlay,
            int videoPlayRandom,
            int videoAssetNetworkId,
            int videoAssetIdType,
            int videoAssetFallbackId
    );

    /**
     * Unlike the overload above, this one takes an int autoPlayType instead of a boolean and adds
     * a durationType.
     */
    void setVideoAsset (
            String videoAssetId,
            double duration,
            String location,
            int autoPlayType,
            int videoPlayRandom,
            int videoAssetNetworkId,
            int videoAssetIdType,
            int videoAssetFallbackId,
            int durationType
    );

    void setProfile(String fwProfile, String v, String capability, String _default);

    void addKeyValue(String name, String value);

    public static enum AssetIdType {
        ID_TYPE_CUSTOM(0), ID_TYPE_FW(1);

        /**
         * The static block below fills this map. It runs after the enum constants exist, so
         * values() returns both of them.
         */
        private static Map<Integer, AssetIdType> idToAssetMap = new HashMap<Integer, AssetIdType>();
        static {
            for (AssetIdType e : values()) idToAssetMap.put(e.getValue(), e);
        }
        private int value;
        AssetIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
        /**
         * Returns null for any code other than 0 or 1. For example, getForValue(2) gives null, not
         * an exception.
         */
        public static AssetIdType getForValue(int value) {
            return idToAssetMap.get(value);
        }
    }
}
