/*
 * Resolves FreeWheel identifiers and numbers from the configuration and the playlist clips. A
 * negative network id is treated as unset, with fallback from video asset to site section to the
 * general network id. Values that cannot be resolved are reported to the ad handler's onError and
 * returned as -1 or null rather than thrown, so the caller decides whether to continue.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.util;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.confighelper.AssetId;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

import tv.freewheel.ad.interfaces.IConstants;

public class PlaylistConfigUtil {
    private FreeWheelConfiguration configuration;
    private FreewheelAdPlayer.FWAdHandler handler;

    public PlaylistConfigUtil(FreeWheelConfiguration configuration, FreewheelAdPlayer.FWAdHandler handler) {
        this.configuration = configuration;
        this.handler = handler;
    }

    /**
     * Only content clips with a positive length count. Example: content clips 0–30500 and
     * 10000–40000 plus an ad give 60500, and integer division returns 60.
     */
    public int findContentDurationInSeconds( Playlist playlist )
    {
        int duration = 0;
        List<BaseClip> baseClips = playlist.getBaseClips();
        for (BaseClip baseClip: baseClips )
        {
            if (!baseClip.isAd()) {
                int length = baseClip.getClipEnd() - baseClip.getClipBegin();
                if (length > 0) {
                    duration += length;
                }
            }
        }

        return duration / 1000;
    }

    /**
     * Uses the same fallback chain as findVideoAssetNetworkId but never calls the handler; when
     * every id is negative it returns the configured general network id as is.
     */
    public int findNetworkId(){

        return  configuration.getVideoAssetNetworkId() >= 0 ? configuration.getVideoAssetNetworkId() : configuration.getSiteSectionNetworkId() >= 0 ? configuration.getSiteSectionNetworkId() : configuration.getNetworkId();
    }

    /**
     * Precedence runs from a non-empty override id, to the custom-data field of the first non-ad
     * clip (both typed custom), to that clip's content id typed as a FreeWheel id. If none
     * applies, the handler gets an IllegalArgumentException and null is returned.
     */
    public AssetId findVideoAssetId( Playlist playlist, IConstants constants )
    {
        String videoAssetOverrideId = configuration.getVideoAssetOverrideId();
        AssetId id;

        if ( videoAssetOverrideId != null &&  !videoAssetOverrideId.isEmpty()) {
            id = new AssetId( videoAssetOverrideId, constants.ID_TYPE_CUSTOM() );
        }
        else
        {
            BaseClip clip = findFirstNonAdClip( playlist );

            // A present but empty custom-data value is still accepted here, unlike the override
            // and content id, which must be non-empty.
            String customDataId = (String) clip.getContentCustomData().getMap().get( configuration.getCustomVideoAssetIdField() );

            if ( customDataId != null )
            {
                id = new AssetId( customDataId, constants.ID_TYPE_CUSTOM() );
            }
            else if ( clip.getContentID() != null &&  !clip.getContentID().isEmpty())
            {
                id = new AssetId( clip.getContentID(), constants.ID_TYPE_FW() );
            }
            else {
                handler.onError( new IllegalArgumentException( "Could not resolve Freewheel video asset id from configuration" ) );
                id = null;
            }
        }

        return id;
    }

    /**
     * Returns the first clip that is not an ad, or null when the playlist is empty or holds only
     * ads.
     */
    private BaseClip findFirstNonAdClip( Playlist playlist ) {
        BaseClip clip = null;
        int size = playlist.getBaseClips().size();
        for (int index = 0; clip == null && index < size; index++) {
            BaseClip curClip = playlist.getBaseClips().get(index);
            if (!curClip.isAd()) {
                clip = curClip;
            }
        }
        return clip;
    }

    public int getSiteSectionNetworkId(){
        int siteSectionNetworkId = configuration.getSiteSectionNetworkId();

        // Example: a site section id of -1 and a network id of 123 give 123; if both are negative,
        // an error is reported and -1 is returned.
        if( siteSectionNetworkId < 0 ) {
            int networkId = configuration.getNetworkId();

            if( networkId >= 0 ) {
                siteSectionNetworkId = networkId;
            } else {
                handler.onError( new IllegalArgumentException( "Could not resolve Freewheel site section network id from configuration" ) );
                siteSectionNetworkId = -1;
            }
        }

        return siteSectionNetworkId;
    }

    public int findVideoAssetNetworkId(){
        int videoAssetNetworkId;

        // Example: a video asset id of -1 and a site section id of 45 give 45 without checking the
        // general network id.
        if( configuration.getVideoAssetNetworkId() >= 0 ) {
            videoAssetNetworkId = configuration.getVideoAssetNetworkId();
        } else if( configuration.getSiteSectionNetworkId() >= 0 ) {
            videoAssetNetworkId = configuration.getSiteSectionNetworkId();
        } else if( configuration.getNetworkId() >= 0 ) {
            videoAssetNetworkId = configuration.getNetworkId();
        } else {
            handler.onError( new IllegalArgumentException( "Could not resolve Freewheel site section network id from configuration" ) );
            videoAssetNetworkId = -1;
        }

        return videoAssetNetworkId;
    }
}
