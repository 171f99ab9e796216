package com.calbeto.pdk.chapters.api;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.List;

/**
 * This class provides a layer of abstraction between the SMIL/XML and
 * the PDK, effectively hiding all of the details of converting the XML structures into PDK "chapters" for consumption.
 */
public interface ChapterBuilder {
    /**
     * Takes a list of mediadata as is passed from the MPX metadata and builds a list of {@link Content} to
     * be passed to the media layer for playback
     */
	public List<Content> build (List<BaseClip> baseClips);
}
