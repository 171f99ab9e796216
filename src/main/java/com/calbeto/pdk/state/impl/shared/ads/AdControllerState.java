package com.calbeto.pdk.state.impl.shared.ads;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.List;

/**
 * The queue of ad clips the ad controller works through.
 */
public interface AdControllerState {
    boolean isActive();

    void init(List<BaseClip> baseClips);

    void exitAdPlayback();

    Clip getCurrentAdClip();

    Clip getAndIncrementNextAdClip();

    void loadAdClipsPrior(int chapterSmilIndex);

    void loadAdClipsPost();

    boolean hasAds(int chapterSmilIndex);
}
