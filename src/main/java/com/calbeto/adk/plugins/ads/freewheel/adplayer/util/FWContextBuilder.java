/*
 * Builds a configured FreeWheel ad context for one playlist. buildFreewheelContext creates the
 * context from the ad manager, hands it to the configuration proxy, and attaches the activity and
 * parent view. It then applies the site section, video asset, custom key-values and midroll slots
 * in that order. Id and network id lookups go through PlaylistConfigUtil, which reports unresolved
 * values to the ad handler instead of throwing.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.confighelper.AssetId;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.AdType;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.FreeWheelCustomDataParser;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.PlaylistAdUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.io.UnsupportedEncodingException;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;

public class FWContextBuilder {
    private IAdManager fwAdm;
    private final Activity activity;
    private final PlaylistConfigUtil configUtil;
    private final FreeWheelConfiguration configuration;
    private final FreewheelConfigurationProxy configurationProxy;
    private final HasParentView hasParentView;

    public FWContextBuilder(IAdManager fwAdm,
                            Activity activity,
                            FreewheelAdPlayer.FWAdHandler handler,
                            FreeWheelConfiguration configuration,
                            FreewheelConfigurationProxy configurationProxy,
                            HasParentView hasParentView) {

        this.fwAdm     = fwAdm;
        this.activity  = activity;
        this.configUtil = new PlaylistConfigUtil(configuration, handler);
        this.configuration = configuration;
        this.configurationProxy = configurationProxy;
        this.hasParentView = hasParentView;
    }

    /**
     * Each call creates a new context. It is handed to the proxy before the site-section,
     * video-asset and key-value steps, which set their values through the proxy rather than on the
     * context directly.
     */
    public IAdContext buildFreewheelContext(Playlist playlist) {
        String fwProfile = configuration.getProfile();
        IAdContext fwContext = fwAdm.newContext();
        configurationProxy.setFreeWheelAdContext(fwContext);

        fwContext.setActivity(activity);
        fwContext.registerVideoDisplayBase(hasParentView.getParentView());
        fwContext.setProfile(fwProfile, null, null, null);

        IConstants constants = fwContext.getConstants();
        setSiteSectionId(constants);
        setVideoAssetId(playlist, constants);
        parseFreewheelParams(playlist);
        addTemporalSlotsForMidrolls(playlist, fwContext);

        return fwContext;
    }

    private void setSiteSectionId(IConstants constants)
    {
        int siteSectionNetworkId = configUtil.getSiteSectionNetworkId();

        // A fresh value from random() is passed on every build. The network id is -1 when neither
        // the site section nor the general network id is configured, after the handler has been
        // notified.
        configurationProxy.setSiteSection( configuration.getSiteSectionId(),
                random(),
                siteSectionNetworkId,
                constants.ID_TYPE_CUSTOM(),
                configuration.getSiteSectionFallbackId() );
    }

    /**
     * Key-values are read from clip custom data under the field named by the configuration; a null
     * or empty field name skips parsing entirely.
     */
    private void parseFreewheelParams(Playlist playlist){
        String freeWheelParametersKey = configuration.getKeyValuesField();

        FreeWheelCustomDataParser parser = new FreeWheelCustomDataParser(configurationProxy);

        if(freeWheelParametersKey != null && !freeWheelParametersKey.isEmpty()) {
            // Only the first clip carrying the parameters field is parsed
            for (BaseClip clip : playlist.getBaseClips()) {
                String rawParameters = clip.getContentCustomData().getValue(freeWheelParametersKey, false);

                if (rawParameters != null) {
                    try {
                        parser.parse(rawParameters);
                    } catch (UnsupportedEncodingException e){
                        // Encoding failures are rethrown unchecked, which aborts the whole context
                        // build.
                        throw new RuntimeException(e.getMessage(), e);
                    }
                    break;
                }
            }
        }

    }

    private void setVideoAssetId(Playlist playlist, IConstants constants)
    {
        AssetId videoAssetId = configUtil.findVideoAssetId(playlist, constants);

        // A null id means findVideoAssetId has already reported the error to the handler, so no
        // video asset is set and the build continues.
        if( videoAssetId != null) {
            int videoAssetNetworkId = configUtil.findVideoAssetNetworkId();

            // The duration is the summed content length in whole seconds; the id type is custom or
            // FreeWheel depending on where the id was found.
            configurationProxy.setVideoAsset( videoAssetId.id,
                    configUtil.findContentDurationInSeconds(playlist),
                    null,
                    constants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
                    random(),
                    videoAssetNetworkId,
                    videoAssetId.type,
                    configuration.getVideoAssetFallbackId(),
                    constants.VIDEO_ASSET_DURATION_TYPE_EXACT() );
        }
    }

    // Each midroll slot is placed at the summed duration of the content clips before it
    private void addTemporalSlotsForMidrolls(Playlist playlist, IAdContext adContext) {
        int rollingDuration = 0;
        final List<BaseClip> baseClips = playlist.getBaseClips();
        final PlaylistAdUtil adUtil = new PlaylistAdUtil(playlist);

        // Example: a content clip with bounds 0–10000, another with 0–20000, then a midroll at
        // index 2 gives a slot with custom id "Midroll clip index 2" at position 30000, in the
        // same units as the clip bounds. Ad clips never add to the running total.
        for (int i = 0; i < baseClips.size(); i++) {
            final BaseClip baseClip = baseClips.get(i);
            if (baseClip.isAd()) {
                if (adUtil.createAdInfo(baseClip).getType() == AdType.MIDROLL) {
                    adContext.addTemporalSlot("Midroll clip index " + i, "MIDROLL", rollingDuration, null, 0, 0.0, null, null, 0.0);
                }
            } else {
                int clipDur = baseClip.getClipEnd() - baseClip.getClipBegin();
                // Clips whose end is before their begin are left out of the running position.
                if (clipDur >= 0){
                    rollingDuration += clipDur;
                }
            }
        }
    }

    /**
     * Math.random is in [0, 1), so the result ranges from 0 to Integer.MAX_VALUE - 1 and is never
     * negative.
     */
    private int random() {
        return (int)Math.floor (Math.random() * (double)(Integer.MAX_VALUE));
    }

    public interface HasParentView
    {
        FrameLayout getParentView();
    }
}
