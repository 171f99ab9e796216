/*
 * Builds a fresh LineClipGroup on every get(), handing it the chapter clip currently stored here
 * and the injected provider for ad clip builders. The stored clip is read at each get(), so
 * setSharedChapterClip must be called before the groups that should receive it are created.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.injection;

import com.calbeto.pdk.renderer.parsers.m3u8.LineClipGroup;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.AdClipBuilder;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import javax.inject.Inject;
import javax.inject.Provider;

public class LineClipGroupProvider implements Provider<LineClipGroup> {

    @Inject
    Provider<AdClipBuilder> adClipBuilderProvider;

    private BaseClip sharedChapterClip;

    @Override
    public LineClipGroup get() {
        LineClipGroup lineClipGroup = new LineClipGroup(sharedChapterClip);
        lineClipGroup.setAdClipBuilderProvider(adClipBuilderProvider);
        return lineClipGroup;
    }

    public void setSharedChapterClip(BaseClip sharedChapterClip) {
        this.sharedChapterClip = sharedChapterClip;
    }

    public BaseClip getSharedChapterClip() {
        return sharedChapterClip;
    }
}
