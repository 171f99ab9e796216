/*
 * Collects the values of one clip as a parser feeds them in through the public setters and the add
 * and start methods, then turns them into a BaseClip when a subclass's fillExportClip runs.
 * Subclasses create their own clip and finish it with fillClipCommon, which copies id, begin and
 * end, rebuilds the image list from the companion and overlay builders, and writes either title
 * and description or the exception fields, depending on the error flag. Companion and overlay ads
 * are kept in order: a start method opens a new one, and the matching getLatest method returns the
 * last one so later lines can fill it in.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.ErrorUtil;
import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class ABaseClipBuilder {

	/**
	 * Both helpers are static, so every builder instance of every subclass shares the same two
	 * objects.
	 */
	protected static ErrorUtil errorUtil = new ErrorUtil();
	protected static M3U8ParseUtils parseUtil = new M3U8ParseUtils();

    /**
     * Handed to each OverlayAdBuilder this builder creates, in both startNewOverlayAd and
     * getLatestOverlayAd.
     */
    @Inject
	private IFormatter formatProvider; 
    
    /**
     * Both subclasses export begin and end with an "ms" suffix, so these hold milliseconds.
     */
    private int begin = 0;
	private int end = 0;
	private String title = "";
	private String id = "";
	private boolean isAd = false;
	private int duration = 0;
	private String clickThrough = "";
	private String clickTracking = "";
	private List<String> clickCustoms = new ArrayList<String>();
	private List<String> trackingEvents = new ArrayList<String>();
	private List<String> impressionURLs = new ArrayList<String>();
	private List<String> adBreakEvents = new ArrayList<String>();
	private List<CompanionAdBuilder> companionAds = new ArrayList<CompanionAdBuilder>();
	private List<OverlayAdBuilder> overlayAds = new ArrayList<OverlayAdBuilder>();
	
	/**
	 * The error flag chooses which group is exported: when it is set, fillClipCommon ignores title
	 * and description and passes the four exception values instead.
	 */
	private String description;
	private boolean error;
	private String exceptionName;
	private String exceptionTitle;
	private String exceptionDescription;
	private String exceptionCode;

	public abstract BaseClip fillExportClip();
	
	/**
	 * The returned clip is the same object that was passed in. Any images already in its raw data
	 * are replaced on each call, not merged.
	 */
	protected BaseClip fillClipCommon(BaseClip clip) {
		clip.setId(getId());
		clip.setClipBegin(getBegin());
		clip.setClipEnd(getEnd());
		fillImages(clip);
		
		if(!isError()) {
			clip.setTitle(getTitle());
			clip.setDescription(getDescription());
		} else {
			errorUtil.fillExceptionFields(clip, getExceptionTitle(), getExceptionDescription(), getExceptionCode(), getExceptionName());
		}
		return clip;
	}

	private void fillImages(BaseClip clip) {
		// A fresh list on each call means exporting twice does not duplicate images; companion
		// images come first, then overlay images.
		clip.getRawData().setImages(new ArrayList<Map<String,String>>());
		for(CompanionAdBuilder companionAdBuilder : getCompanionAdBuilders()) {
			clip.getRawData().getImages().add(companionAdBuilder.fillExportImage());
		}
		for(OverlayAdBuilder overlayAdBuilder : getOverlayAdBuilders()) {
			clip.getRawData().getImages().add(overlayAdBuilder.fillExportImage());
		}
	}

	protected int getBegin() {
		return begin;
	}
	
	public void setBegin(int begin) {
		this.begin = begin;
	}
	protected int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	protected String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	protected String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	protected boolean isAd() {
		return isAd;
	}
	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}
	/**
	 * Running total of all addDuration calls, in whole milliseconds.
	 */
	public int getDuration() {
		return duration;
	}
	
	/**
	 * Adds one segment length given in seconds, stripping a trailing comma first. For "10.5," the
	 * text becomes "10.5", and 10500 ms is added to the total. intValue truncates toward zero, so
	 * "0.0015" adds 1. Text that is not a number makes Double.valueOf throw NumberFormatException.
	 */
	public void addDuration(String params) {
		if(params.endsWith(",")) {
			params = params.substring(0, params.length()-1);
		}

		double dbl = Double.valueOf(params);
		duration += new Double(dbl*1000).intValue();
	}
	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}
	protected String getClickThrough() {
		return clickThrough;
	}
	public void setClickTracking(String clickTracking) {
		this.clickTracking = clickTracking;
	}
	protected String getClickTracking() {
		return clickTracking;
	}
	public void addClickCustom(String clickCustom) {
		this.clickCustoms.add(clickCustom);
	}
	protected List<String> getClickCustoms() {
		return clickCustoms;
	}
	public void addTrackingEvent(String trackingEvent) {
		this.trackingEvents.add(trackingEvent);
	}
	protected List<String> getTrackingEvents() {
		return trackingEvents;
	}

	public void addTrackingAdBreak(String adBreak) {
		this.adBreakEvents.add(adBreak);
	}
	protected List<String> getTrackingAdBreaks() {
		return adBreakEvents;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	protected boolean isError() {
		return error;
	}
	
	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}
	protected String getExceptionName() {
		return exceptionName;
	}
	public void setExceptionTitle(String exceptionTitle) {
		this.exceptionTitle = exceptionTitle;
	}
	protected String getExceptionTitle() {
		return exceptionTitle;
	}
	public void setExceptionDescription(String exceptionDescription) {
		this.exceptionDescription = exceptionDescription;
	}
	protected String getExceptionDescription() {
		return exceptionDescription;
	}
	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
	protected String getExceptionCode() {
		return exceptionCode;
	}

	public void addImpressionUrl(String impressionUrl) {
		this.impressionURLs.add(impressionUrl);
	}
	public List<String> getImpressionURLs() {
		return this.impressionURLs;
	}

	/**
	 * Parses the attribute list with makeKeyValueMap and reads ID, WIDTH and HEIGHT. A missing key
	 * leaves that field null, and fillExportImage later omits it. The new builder becomes the one
	 * that getLatestCompanionAd returns.
	 */
	public void startNewCompanionAd(String params) {
		Map<String,String> companionInit = parseUtil.makeKeyValueMap(params);

		CompanionAdBuilder companionAdBuilder = new CompanionAdBuilder();
		companionAdBuilder.setId(companionInit.get("ID"));
		companionAdBuilder.setWidth(companionInit.get("WIDTH"));
		companionAdBuilder.setHeight(companionInit.get("HEIGHT"));
		companionAds.add(companionAdBuilder);
	}

	protected List<CompanionAdBuilder> getCompanionAdBuilders() {
		return companionAds;
	}
	
	/**
	 * Never returns null: when no companion ad exists yet, an empty one is added and returned, so
	 * data seen before any start line still has a target.
	 */
	public CompanionAdBuilder getLatestCompanionAd() {
		if(companionAds.size()==0) {
			companionAds.add(new CompanionAdBuilder());
		}
		return companionAds.get(companionAds.size()-1); 
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}

	/**
	 * Works like startNewCompanionAd, but also reads MINSUGGESTEDDURATION and SCALABLE into the
	 * overlay's duration and scalable fields.
	 */
	public void startNewOverlayAd(String params) {
		Map<String,String> companionInit = parseUtil.makeKeyValueMap(params);

		OverlayAdBuilder overlayAdBuilder = new OverlayAdBuilder(formatProvider);
		overlayAdBuilder.setId(companionInit.get("ID"));
		overlayAdBuilder.setWidth(companionInit.get("WIDTH"));
		overlayAdBuilder.setHeight(companionInit.get("HEIGHT"));
		overlayAdBuilder.setDuration(companionInit.get("MINSUGGESTEDDURATION"));
		overlayAdBuilder.setScalable(companionInit.get("SCALABLE"));
		overlayAds.add(overlayAdBuilder);
	}

	/**
	 * Like getLatestCompanionAd, but when the list is empty it creates an empty overlay that
	 * carries the injected formatter.
	 */
	public OverlayAdBuilder getLatestOverlayAd() {
		if(overlayAds.size()==0) {
			overlayAds.add(new OverlayAdBuilder(formatProvider));
		}
		return overlayAds.get(overlayAds.size()-1); 
	}

	public List<OverlayAdBuilder> getOverlayAdBuilders() {
		return overlayAds; 
	}
}
