/*
 * Extends the companion image export with overlay fields. It forces the region to "overlayAd" and
 * adds the id. It also adds the duration as formatted by the injected IFormatter with "000"
 * appended, the scalable flag as "stretchToFit", and a start time. Defaults are a duration of
 * "30", not scalable, and a start time of "0".
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;

import java.util.Map;

import javax.inject.Inject;

public class OverlayAdBuilder extends CompanionAdBuilder {
	private String duration = "30";
	private String scalable = "false";
    /**
     * No setter exists for startTime, so it is always exported as "0".
     */
    private String startTime = "0";

	
	/**
	 * Set by the constructor, and set again through setFormatter whenever an injector calls that
	 * method.
	 */
	IFormatter formatter; 
	
	public OverlayAdBuilder(IFormatter decFormatter) {
		this.formatter = decFormatter;
	}
	
	@Override
	public Map<String, String> fillExportImage() {
		Map<String, String> image = super.fillExportImage();

		// put replaces the "region" that the parent set from the id.
		addImageValue(image, "region", "overlayAd");
		addImageValue(image, "id", id);
		// duration is given in seconds, exported in milliseconds
		addImageValue(image, "duration", formatter.removeDecimalFormat(duration)+"000");
		addImageValue(image, "stretchToFit", scalable);
        addImageValue(image, "startTime", startTime);

		
		return image;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setScalable(String scalable) {
		this.scalable = scalable;
	}
	
	@Inject
	public void setFormatter(IFormatter formatter) {
		this.formatter = formatter;
	}
}
