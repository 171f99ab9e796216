/*
 * Builds an ad BaseClip from the collected values. It marks the clip as not skippable and packs
 * every tracking URL into one string of "event;url," entries. The clip is then finished through
 * the shared fillClipCommon.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.enums.TrackingEvent;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.util.log.debug.Debug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdClipBuilder extends ABaseClipBuilder {
	
	/**
	 * Sets the base builder's ad flag once; fillExportClip marks the exported clip as an ad on its
	 * own.
	 */
	public AdClipBuilder() {
		setAd(true);
	}

	@Override
	public BaseClip fillExportClip() {
		BaseClip adClip = new BaseClip();
		
		adClip.setAd(true);
		
		BaseClipRaw raw = new BaseClipRaw();
		raw.noSkip = "true";
		adClip.setRawData(raw);
		
		raw.setClipBegin(getBegin() + "ms");
		raw.setClipEnd(getEnd() + "ms");
		raw.moreInfo = new HashMap<String, String>();
		raw.moreInfo.put("href", getClickThrough());
		
		raw.trackingURLs = "";
		
		// With no click-through link, the click tracking URL goes into the tracking string as a
		// click entry. Otherwise it is stored beside the link under "tracking" in moreInfo.
		if(getClickThrough().isEmpty()) 
			raw.trackingURLs = "click;" + getClickTracking() + ",";
		else
			raw.moreInfo.put("tracking", getClickTracking());

		raw.trackingURLs += makeTrackingEventStr();
		
        return fillClipCommon(adClip);
	}

	/**
	 * Entries are appended in this order: tracking events, ad break events, each impression URL as
	 * "start", then each custom click URL as "click". For example, one impression "u" gives
	 * "start;u,".
	 */
	private String makeTrackingEventStr() {
		StringBuilder sb = new StringBuilder(); 
		addTrackingEvents(sb, getTrackingEvents());
		addTrackingEvents(sb, getTrackingAdBreaks());
		
		for(String impressionUrl : getImpressionURLs()) {
			sb.append("start;");
			sb.append(impressionUrl);
			sb.append(",");
		}
		
		for(String clickCustom : getClickCustoms()) {
			sb.append("click;");
			sb.append(clickCustom);
			sb.append(",");
		}

		return sb.toString();
	}

	private void addTrackingEvents(StringBuilder sb, List<String> trackingEvents) {
		for(String trackingEvent : trackingEvents) {
			Map<String, String> values = parseUtil.makeKeyValueMap(trackingEvent);
			// Event names are lowercased before lookup. An unrecognized name is logged and
			// skipped, so it adds no entry.
			TrackingEvent event = TrackingEvent.getForVastType(values.get("EVENT").toLowerCase());
			if(event != null) {
				sb.append(event.getPdkValue());
				sb.append(";");
				sb.append(values.get("URL"));
				sb.append(",");
			} else {
				Debug.get().log("M3U8 Adclip parser does not recognize tracking event " + values.get("EVENT"));
			}
		}
	}

}
