/*
 * Holds the fields of one companion ad and exports them as a string map describing an image.
 * fillExportImage picks the static URL over the iframe URL as the source. It joins the click
 * tracking URLs and the creativeView tracking URLs into comma-separated strings, and leaves out
 * every key whose value is null or empty. The fields are protected so OverlayAdBuilder can reuse
 * them when it adds its own keys.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanionAdBuilder {
	
	/**
	 * A per-instance parser, separate from the static one in ABaseClipBuilder; it is used only to
	 * split tracking lines at export.
	 */
	private M3U8ParseUtils utils = new M3U8ParseUtils();
	
	protected String staticCreativeType;
	protected String height;
	protected String width;
	protected String id;
	protected String staticUrl;
	protected String iFrameUrl;
	protected String altText;
	protected String clickThrough;
	protected String htmlResource;
	protected List<String> clickTrackingUrls = new ArrayList<String>();
	protected List<String> trackingUrlLines = new ArrayList<String>();

	/**
	 * The id fills both "guid" and "region"; OverlayAdBuilder overwrites "region" afterwards.
	 */
	public Map<String, String> fillExportImage() {
		String source = iFrameUrl; 
		// A static URL set through setCreativeType wins; the iframe URL is used only when no
		// static URL was given.
		if(staticUrl!=null) {
			source = staticUrl;
		}
		
		HashMap<String,String> image = new HashMap<String,String>();
		addImageValue(image, "guid", id);
		addImageValue(image, "region", id);
		addImageValue(image, "bannerWidth", width);
		addImageValue(image, "bannerHeight", height);
		addImageValue(image, "src", source);
		addImageValue(image, "alt", altText);
		addImageValue(image, "href", clickThrough);
		addImageValue(image, "impressionUrls", makeImpressionUrlStr());
		addImageValue(image, "bannerType", staticCreativeType);
		addImageValue(image, "clickTrackingUrls", makeClickTrackUrlsStr());
		addImageValue(image, "content", htmlResource);
		
		return image;
	}

	/**
	 * Null and empty entries are skipped. A comma follows each kept entry unless it sits at the
	 * last index, so ["a","b"] gives "a,b".
	 */
	private String makeClickTrackUrlsStr() {
		StringBuilder sb = new StringBuilder();

		for(int trackIdx=0; trackIdx<clickTrackingUrls.size(); trackIdx++) {
			String clickTrackingUrl = clickTrackingUrls.get(trackIdx);
			if(clickTrackingUrl!=null && !clickTrackingUrl.isEmpty()) {
				sb.append(clickTrackingUrl);
				if(trackIdx < clickTrackingUrls.size()-1) {
					sb.append(",");
				}
			}
		}
		
		return sb.toString();
	}

	/**
	 * Each stored line is split into key/value pairs at export. Only lines whose EVENT is exactly
	 * "creativeView" contribute their URL; for example, two such lines with URLs x and y give
	 * "x,y".
	 */
	private String makeImpressionUrlStr() {
		StringBuilder impressionUrls = new StringBuilder();
		
		for(int trackIdx=0; trackIdx<trackingUrlLines.size(); trackIdx++) {
			String trackingUrlLine = this.trackingUrlLines.get(trackIdx);
			Map<String, String> trackingMap = utils.makeKeyValueMap(trackingUrlLine);
			if(trackingMap.get("EVENT").equals("creativeView")) {
				String url = trackingMap.get("URL");
				if(url!=null && !url.isEmpty()) {
					impressionUrls.append(url);
					if(trackIdx < trackingUrlLines.size()-1) {
						impressionUrls.append(",");
					}
				}
			}
		}

		return impressionUrls.toString();
	}

	/**
	 * Because null and empty values are skipped, a missing field shows up as an absent key, never
	 * as an empty string.
	 */
	protected void addImageValue(Map<String,String> image, String key, String value) {
		if(value!=null && !value.isEmpty()) {
			image.put(key, value);
		}
	}
	
	/**
	 * Sets both values together, so a later call with a null URL clears an earlier static URL.
	 */
	public void setCreativeType(String staticCreativeType, String staticUrl) {
		this.staticCreativeType = staticCreativeType;
		this.staticUrl = staticUrl;
	}

	public void setIFrameResource(String iFrameUrl) {
		this.iFrameUrl = iFrameUrl;
	}
	
	public void setHtmlResource(String htmlResource) {
		this.htmlResource = htmlResource;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}

	/**
	 * Lines are stored raw and parsed only when makeImpressionUrlStr runs.
	 */
	public void addTrackingUrl(String trackingUrl) {
		this.trackingUrlLines.add(trackingUrl);
	}

	public void addClickTracking(String clickTrackingUrl) {
		this.clickTrackingUrls.add(clickTrackingUrl);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}
