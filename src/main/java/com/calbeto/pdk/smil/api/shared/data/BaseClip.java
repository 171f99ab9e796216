/*
 * Holds the data for one playable clip: descriptive text, dimensions, custom data, ad flags,
 * overlays, banners and file-info fields, mostly behind plain getters and setters. transferValues
 * copies a chosen set of fields from a clip with the same id. setURL, setBaseURL and computeUrl
 * turn break markers into "{break}" and join a relative URL onto the base URL. addFailover and
 * getNextFailover keep a queue of fallback clips that is handed on one step at a time. metadata
 * and failOverClips start null and are created on first use.
 */
package com.calbeto.pdk.smil.api.shared.data;

import com.calbeto.pdk.annotations.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseClip {

	/**
	 * Helpers used for break-marker replacement and URL checks in setURL, setBaseURL and
	 * computeUrl.
	 */
	private final SmilStringUtil smilStringUtil 	= new SmilStringUtil();
	private final SmilUriUtil smilUriUtil 	= new SmilUriUtil();

	// Basic iclip data
	protected String guid;
	protected List<TrackingUrl> trackingURLs;
	protected String baseURL = "";
	protected String URL = "";
	protected Number width = 0.0;
	protected Number height = 0.0;
	/**
	 * Each clip gets a fresh identifier from SmilDataId at construction; transferValues only
	 * proceeds when two clips share this value.
	 */
	protected String id = new SmilDataId().toString();
	public List<Rating> ratings;

	public List<CategoryInfo> categories;
	public String copyright ;
	public String releaseID;
	public String contentID;
	protected String security = "";
	protected HyperLink moreInfo;

	protected String type;

	// Custom iclip fields
	public String profile = "default";
	protected int releaseLength = 0;
	protected AdPattern adPattern;	

	protected List<Subtitles> availableSubtitles;
	protected List<ImageTrack> availableImageTracks;
	protected String keywords;

	// Local Data Fields
	protected String title = "";
	protected String author = "";
	protected String provider = "";
	protected String description = "";
	protected String trackingData;

	// Code Objects
	protected Map<String,Object> metadata;
	@Local
	protected Playlist playlistRef;
	@Local
	private boolean     isFailover = false;
	protected boolean     isAd = false;
	protected boolean     isMid = false;
	protected boolean     noSkip = false;
	protected boolean     isOverlay = false;
	protected boolean     skipNext = false;

	protected BaseClipRaw rawData;
	/**
	 * Ordered fallback clips; the first one is what getNextFailover returns.
	 */
	protected List<BaseClip> failOverClips;

	// Add possible files
	public FileInfo defaultFI;
	public FileInfo currentFI;
	public FileInfo lastFI;
	public List<FileInfo> possibleFiles;

	// Misc.
	public List<String> impressionUrls;

	// Network Info
	public Number loadTime = Double.NaN;
	public Number frameRate = Double.NaN;
	public int connectionBitrate = 0;
	public long bitrate = 0L;

	// Custom Data
	protected CustomData outletCustomData;
	protected CustomData ownerCustomData;
	protected CustomData contentCustomData;
	@Local
	public int smilIndex = 0;

	// Overlays and Banners
	protected List<Overlay> overlays;
	protected List<Banner> banners;

	protected int clipBegin = -1;
	protected int clipEnd   = -1;

	public int trueLength;
	public int trueBitrate;

	protected int lengthPlayed = 0;
	public Number rebufferingTime = Double.NaN;

	/**
	 * Calls the overridable initialize, so a subclass override runs before that subclass's own
	 * field initializers have been applied.
	 */
	public BaseClip() {
		initialize();
	}

	/**
	 * Creates rawData and empty subtitle and category lists; other lists such as overlays,
	 * banners, possibleFiles and ratings stay null until set.
	 */
	protected void initialize() {
		this.rawData = new BaseClipRaw();
		availableSubtitles = new ArrayList<Subtitles>();
		categories = new ArrayList<CategoryInfo>();
	}

	/**
	 * Copies a fixed set of fields from fromBC only when both clips have equal ids, returning
	 * false with nothing changed otherwise. Lists and objects such as banners, categories and
	 * overlays are shared by reference, not copied. Fields outside the list, for example provider,
	 * guid, ratings, releaseID and baseURL, keep their values. fromBC must be non-null.
	 */
	public Boolean transferValues(BaseClip fromBC) {
		if(fromBC.getId().equals(getId()) == false)
			return false;

		setAuthor(fromBC.getAuthor());
		setBanners(fromBC.getBanners());
		setBitrate(fromBC.getBitrate());
		setCategories(fromBC.getCategories());
		setContentID(fromBC.getContentID());
		setContentCustomData(fromBC.getContentCustomData());
		setCopyright(fromBC.getCopyright());
		setDescription(fromBC.getDescription());

		setHeight(fromBC.getHeight());
		setKeywords(fromBC.getKeywords());
		setMoreInfo(fromBC.getMoreInfo());
		setOverlays(fromBC.getOverlays());
		setReleaseLength(fromBC.getReleaseLength());
		setSecurity(fromBC.getSecurity());
		setTitle(fromBC.getTitle());
		setTrueLength(fromBC.getTrueLength());
		// Goes through setURL, so break markers in the source URL are normalised again; the other
		// setters store values as given.
		setURL(fromBC.getURL());
		setWidth(fromBC.getWidth());

		return true;
	}

	///////////////////////////////////////////////////////////////////////////
	// Getters and Setters
	///////////////////////////////////////////////////////////////////////////

	//
	// Generic Get misc items from metadata
	// -------------------------------------------------------------------------
	public Map<String,Object> getMetadata() { 
		// Created on first access so callers can always add entries to the returned map.
		if(metadata == null)
			metadata = new HashMap<String, Object>();
		return metadata; 
	}

	//
	// URL getters and setters
	// -------------------------------------------------------------------------
	public String getURL() { 
		return URL;
	}
	public void setURL(String arg){
		// Rewrites the three break-marker spellings "<break>", "&lt;break&gt;" and "&lt;break>" to
		// "{break}", so later checks such as computeUrl see one form.
		arg = smilStringUtil.replace(arg, new String[]{"<break>","&lt;break&gt;","&lt;break>"}, "{break}");
		URL = arg;
	}

	//
	// baseURL getters and setters
	// -------------------------------------------------------------------------
	public String getBaseURL() {
		return baseURL;
	}
	public void setBaseURL(String arg){
		// Same marker normalisation as setURL, applied before storing.
		baseURL = smilStringUtil.replace(arg, new String[]{"<break>","&lt;break&gt;","&lt;break>"}, "{break}");
	}

	//
	// lengthPlayed getter and setter
	// -------------------------------------------------------------------------
	public int getLengthPlayed() {
		return lengthPlayed;
	}
	/**
	 * Only ever increases: setLengthPlayed(30) then setLengthPlayed(10) leaves 30.
	 */
	public void setLengthPlayed(int arg) {
		if(arg > lengthPlayed) {
			lengthPlayed = arg;
		}
	}

	public List<BaseClip> getFailOverClips() {
		return failOverClips;
	}

	public BaseClipRaw getRawData() {
		// Recreates rawData if setRawData(null) cleared it, so this getter never returns null.
		if(rawData == null)
			rawData = new BaseClipRaw();
		return rawData;
	}

	public void addFailover(BaseClip bc) {
		// List is created on the first add; duplicate clips are not checked.
		if(failOverClips == null)
			failOverClips = new ArrayList<BaseClip>();
		failOverClips.add(bc);
	}
	/**
	 * Takes the head of the failover queue without changing this clip's own list. With failovers
	 * [A, B, C] it returns A, with B then C appended after any failovers A already had, and this
	 * clip still holds [A, B, C]. Calling it again appends B and C to A a second time. The
	 * returned clip inherits playlistRef and isAd. Returns null when the list is null or empty.
	 */
	public BaseClip getNextFailover() {
		BaseClip		bc;

		if (failOverClips == null || failOverClips.size() == 0)
			return null;

		// Working on a copy keeps failOverClips intact for this clip.
		List<BaseClip> failOverCopy = new ArrayList<BaseClip>(failOverClips);
		bc = failOverCopy.remove(0);
		int i = 0;
		while (i < failOverCopy.size()) {
			bc.addFailover(failOverCopy.get(i));
			i++;
		}
		bc.playlistRef = playlistRef;
		bc.isAd = isAd;
		return bc;
	}

	public void addPossibleFile(FileInfo fi,Boolean isDefault) {
	}

	public String switchBandwidth(Number bandwidth, BandwidthPreferences bwPrefs) {
		return null;
	}

	private boolean checkFIDups(FileInfo fi) {
		return false;
	}

	public void mergeFileInfo(FileInfo fi) {
	}

	public FileInfo findFileInfo(int bitrate) {
		return null;
	}

	public String computeUrl(String u) {
		if(u != null)
			u = smilStringUtil.replace(u, new String[]{"<break>","&lt;break&gt;"}, "{break}");

		String url = (u != null ? u : URL);
		String ret;
		if(baseURL != null && smilUriUtil.isRelative(url)) {
			if(smilUriUtil.isRTMP(baseURL) && !smilStringUtil.contains(baseURL, new String[]{"{break}"}) && !smilStringUtil.contains(url, new String[]{"{break}"}))
				ret = baseURL + url;
			else
				ret = baseURL + url;
		} else
			ret = url;
		return ret;
	}

	public String computeUrl() {
		return computeUrl(null);
	}

	public void invalidateFileInfo(String guid) {
	}

	public Subtitles getSubtitleFromLang(String lang) {
		return null;
	}

	public void trackImpression() {
	}

	public int getReleaseLength() {
		return releaseLength;
	}

	public HyperLink getMoreInfo() {
		return moreInfo;
	}

	public List<CategoryInfo> getCategories(){
		return categories;
	}

	public String getCopyright() {
		return copyright;
	}
	public int getSmilIndex() {	return smilIndex; }
	public String getReleaseID() {
		return releaseID;
	}
	public String getContentID() {
		return contentID;
	}

	public long getBitrate() {
		return bitrate;
	}

	public void setBitrate(long bitrate) {  
		this.bitrate = bitrate;
	}

	public AdPattern getAdPattern() {
		return adPattern;      
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
	public void setReleaseID(String releaseID) {
		this.releaseID = releaseID;
	}
	public void setSmilIndex(int smilIndex) {
		this.smilIndex = smilIndex;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public void setCategories(List<CategoryInfo> categories) {
		this.categories = categories;
	}
	public void setRatings(List<Rating> ratings) {
		this.ratings = ratings;
	}
	public void setMoreInfo(HyperLink moreInfo) {
		this.moreInfo = moreInfo;
	}
	public void setReleaseLength(int releaseLength) {
		this.releaseLength = releaseLength;
	}
	public void setRawData(BaseClipRaw rawData) {
		this.rawData = rawData;
	}

	public String getId() {
		return id;
	}
	/**
	 * Passes the value through SmilDataId before storing, so the stored id is SmilDataId's string
	 * form rather than the argument itself.
	 */
	public void setId(String id) {
		this.id = new SmilDataId(id).toString();
	}
	public boolean isFailover() {
		return isFailover;
	}
	public void setFailover(boolean isFailover) {
		this.isFailover = isFailover;
	}
	public boolean isAd() {
		return isAd;
	}
	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}
	public boolean isMid() {
		return isMid;
	}
	public void setMid(boolean isMid) {
		this.isMid = isMid;
	}
	public boolean isNoSkip() {
		return noSkip;
	}
	public void setNoSkip(boolean noSkip) {
		this.noSkip = noSkip;
	}
	public boolean isOverlay() {
		return isOverlay;
	}
	public void setOverlay(boolean isOverlay) {
		this.isOverlay = isOverlay;
	}
	public boolean isSkipNext() {
		return skipNext;
	}
	public void setSkipNext(boolean skipNext) {
		this.skipNext = skipNext;
	}
	public void setAdPattern(AdPattern adPattern) {
		this.adPattern = adPattern;
	}
	public CustomData getContentCustomData() {
		return contentCustomData;
	}
	public void setContentCustomData(CustomData contentCustomData) {
		this.contentCustomData = contentCustomData;
	}
	public CustomData getOwnerCustomData() {
		return ownerCustomData;
	}
	public void setOwnerCustomData(CustomData ownerCustomData) {
		this.ownerCustomData = ownerCustomData;
	}
	public CustomData getOutletCustomData() {
		return outletCustomData;
	}
	public void setOutletCustomData(CustomData outletCustomData) {
		this.outletCustomData = outletCustomData;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public Number getHeight() {
		return height;
	}
	public void setHeight(Number height) {
		this.height = height;
	}
	public Number getWidth() {
		return width;
	}
	public void setWidth(Number width) {
		this.width = width;
	}
	public int getClipEnd() {
		return clipEnd;
	}
	public void setClipEnd(int clipEnd) {
		this.clipEnd = clipEnd;
	}
	public int getClipBegin() {
		return clipBegin;
	}
	public void setClipBegin(int clipBegin) {
		this.clipBegin = clipBegin;
	}
	public List<Overlay> getOverlays() {
		return overlays;
	}
	public void setOverlays(List<Overlay> overlays) {
		this.overlays = overlays;
	}
	public List<Banner> getBanners() {
		return banners;
	}
	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	public List<Subtitles> getAvailableSubtitles() {
		return availableSubtitles;
	}

	public void setAvailableSubtitles(List<Subtitles> availableSubtitles) {
		this.availableSubtitles = availableSubtitles;
	}

	public List<ImageTrack> getAvailableImageTracks() {
		return availableImageTracks;
	}

	public void setAvailableImageTracks(List<ImageTrack> availableImageTracks) {
		this.availableImageTracks = availableImageTracks;
	}

	public List<TrackingUrl> getTrackingURLs() {
		return trackingURLs;
	}

	public void setTrackingURLs(List<TrackingUrl> trackingURLs) {
		this.trackingURLs = trackingURLs;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getExpression() {
		return null;
	}

	public void setExpression(String expression) {
	}

	public void setTrackingData(String trackingData) {
		this.trackingData = trackingData;
	}

	public String getTrackingData() {
		return trackingData;
	}

	public int getTrueLength() {
		return trueLength;
	}

	public void setTrueLength(int trueLength) {
		this.trueLength = trueLength;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
