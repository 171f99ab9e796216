package com.calbeto.adk.plugins.ads.freewheel.shared;

import com.calbeto.adk.plugins.ads.freewheel.shared.util.AdType;

/**
 * Where an ad clip sits: its SMIL index, its index among the ads of its kind, and its kind.
 */
public class AdInfoBean {
    private int smilIndex;
    private int slotIndex;
    private AdType type;

    public int getSmilIndex() {
        return smilIndex;
    }

    public void setSmilIndex(int smilIndex) {
        this.smilIndex = smilIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public AdType getType() {
        return type;
    }

    public void setType(AdType type) {
        this.type = type;
    }
}
