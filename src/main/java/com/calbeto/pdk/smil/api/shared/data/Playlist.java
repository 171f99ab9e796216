package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Ordered clips with a cursor (currentIndex) that the get*Clip methods move or read; the base
 * clips are kept once per id.
 */
public class Playlist {	
	private String accountID; 	
	private String mediaPID; 
	private Date airdate;
	private String customerCode;
	
	protected List<Clip> clips;
	protected List<BaseClip> baseClips;
	protected ChapterList chapters;		
	protected CustomData customData;
	protected List<Meta> metaTags;
	protected int currentIndex;
	public boolean isWrappingClip;
		
	private String title;
	protected long currentDate; 
	protected String cid;
	protected String affiliate; 
	protected String userName;  
	protected String releasePID;
	protected String playlistID; 
	protected String metaBase;
	protected String countryCode; 
	protected String regionCode;
	protected String feed; 
	protected String ipAddress; 
	protected String player;
	protected List<Overlay> unattachedOverlays;
	protected List<Banner> unattachedBanners;
	protected List<Clip> unscheduledClips;
	protected String browser; 
	protected String operatingSystem;
	protected String releaseURL;
	protected String domain;
	protected boolean isError = false;
	public double selectorVersion = 1.0;

	private PlaylistRaw rawData; 

	/**
	 * The unattached overlays and banners, the unscheduled clips and the custom data stay null
	 * until they are set or first added, so readers must check for null.
	 */
	public Playlist(){		  
		clips = new ArrayList<Clip>();		
		baseClips = new ArrayList<BaseClip>();
		chapters = new ChapterList();
		currentIndex = 0; 
		metaTags = new ArrayList<Meta>();
		isWrappingClip = false; 
	}

	public PlaylistRaw getRawData(){
		if (rawData == null)
			rawData = new PlaylistRaw();

		return rawData;
	}

	/**
	 * The index advances before the bounds check, so it keeps moving even when null is returned.
	 * With 3 clips at index 2, this returns null and leaves index 3; getPreviousClip then returns
	 * index 2.
	 */
	public Clip getNextClip(){
		Clip ret = null;
		currentIndex++;
		
		if (clips != null && clips.size() != 0 && currentIndex < clips.size()){
			ret = clips.get(currentIndex);
		}
		
		return ret;
	}
	
	/**
	 * Looks ahead without moving currentIndex. Returns null when no non-ad clip follows the
	 * current one.
	 */
	public Clip getNextContentClip(){
		Clip ret = null;
		
		for (int i = currentIndex+1, len=clips.size(); i < len; i++){
			Clip c = clips.get(i);
			if (!c.isAd()){
				ret = c;
				break;
			}
		}
		
		return ret; 
	}
	
	
	/**
	 * Returns the first base clip that isn't an ad, or null if there is none.
	 */
	public BaseClip getFirstContentBaseClip(){	
		BaseClip bc = null; 
		for (int i=0, len=baseClips.size(); i < len; i++){
			BaseClip baseClip = baseClips.get(i);			
			if (!baseClip.isAd()){
				bc = baseClip;
				break;
			}
		}
		
		return bc;	
	}
	
	/**
	 * Returns the base clip with the given id, or null if there is none.
	 */
	public BaseClip getBaseClipById(String bcID){
		BaseClip bc = null; 
		for (int i=0, len=baseClips.size(); i < len; i++){
			BaseClip baseClip = baseClips.get(i);			
			if (Objects.equals(baseClip.getId(), bcID)){
				bc = baseClip;
				break;
			}
		}
		
		return bc;	
	}
		
		
	/**
	 * Steps back past clips whose base clip is an ad or no-skip, one recursive call per skipped
	 * clip. If every earlier clip is skipped, the index ends at -1 and null is returned.
	 */
	public Clip getPreviousClip(){
		currentIndex--;
		Clip ret = null;
		
		if (clips != null && clips.size() != 0 && currentIndex >= 0){
			ret = clips.get(currentIndex);

			if (ret != null && ret.getBaseClip() != null && (ret.getBaseClip().isAd() || ret.getBaseClip().isNoSkip())){
				ret = getPreviousClip();
			}
		}
		
		return ret; 
	}
	
	/**
	 * Returns null whenever the cursor is out of range, including after getNextClip has run past
	 * the end.
	 */
	public Clip getCurrentClip(){
		Clip ret = null; 		
		if (clips != null && clips.size() != 0 && currentIndex >= 0 && currentIndex < clips.size()){
			ret = clips.get(currentIndex);
		}
		
		return ret; 
	}
	
	/**
	 * The cursor moves only when setIndex is true and the index is in range.
	 */
	public Clip getClip(int index, Boolean setIndex){
		Clip ret = null; 

		if (clips != null && index < clips.size() && index >= 0){
			if (setIndex)
				currentIndex = index; 
		
			ret = clips.get(index);
		}

		return ret;		
	}
		
	public int getCurrentIndex(){
		return currentIndex; 
	}
	public void setCurrentIndex(int i){
		currentIndex = i; 
	}
	
	public void addCustomDataValue(String key, String value){
		if (customData == null)
			customData = new CustomData();

		customData.addValue(key, value);
	}
	
	public String getCustomDataValue(String key){
		String ret = null; 
		// Needs customData to have been set by addCustomDataValue or setCustomData first.
		ret = this.customData.getValue(key, false);
		return ret; 
	}
	
	public CustomData getCustomData() {
		return customData;
	}
	public void setCustomData(CustomData customData) {
		this.customData = customData;
	}	
	
	public List<Clip> getClips() {
		return clips;
	}
	public void setClips(List<Clip> clips) {
		this.clips = clips;
	}
		
	public List<BaseClip> getBaseClips() {
		return baseClips;
	}
	public void setBaseClips(List<BaseClip> baseClips) {
		this.baseClips = baseClips;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public long getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(long currentDate) {
		this.currentDate = currentDate;
	}
	public String getPlaylistID() {
		return playlistID;
	}
	public void setPlaylistID(String playlistID) {
		this.playlistID = playlistID;
	}
	public String getReleasePID() {
		return releasePID;
	}
	public void setReleasePID(String releasePID) {
		this.releasePID = releasePID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}	
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String clientInfo) {
		this.browser = clientInfo;
	}
	
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	
	public String getFeed() {
		return feed;
	}
	public void setFeed(String feed) {
		this.feed = feed;
	}
	public String getAffiliate() {
		return affiliate;
	}
	public void setAffiliate(String affiliate) {
		this.affiliate = affiliate;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getDomain(){
		return domain;
	}
	public void setDomain(String domain){
		this.domain = domain;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getPlayer() {
		return player;
	}
	public void setPlayer(String player) {
		this.player = player;
	}
	public String getMetaBase() {
		return metaBase;
	}
	public void setMetaBase(String metaBase) {
		this.metaBase = metaBase;
	}
	public boolean isError() {
		return isError;
	}
	public void setError(boolean isError) {
		this.isError = isError;
	}

	public String getReleaseURL() {
		return releaseURL;
	}
	public void setReleaseURL(String releaseURL) {
		this.releaseURL = releaseURL;
	}
	
	public List<Clip> getUnscheduledClips() {
		return unscheduledClips;
	}
	public void addUnscheduledClip(Clip clip) {
		if (unscheduledClips == null)
			unscheduledClips = new ArrayList<Clip>(); 
		
		unscheduledClips.add(clip);
	}
	

	public List<Overlay> getUnattachedOverlays() {
		return unattachedOverlays;
	}
	public void setUnattachedOverlays(List<Overlay> unattachedOverlays) {
		this.unattachedOverlays = unattachedOverlays;
	}
	public List<Banner> getUnattachedBanners() {
		return unattachedBanners;
	}
	public void setUnattachedBanners(List<Banner> unattachedBanners) {
		this.unattachedBanners = unattachedBanners;
	}
	
	
	public ChapterList getChapters(){
		return chapters; 
	}
	
	public void addClip(Clip clip){  

		if (clips == null)
			clips = new ArrayList<Clip>();

		Chapter clipChapter = clip.getChapter();		
		if (clipChapter != null) {  
			int adIndex = -1; 
			// Only chapters whose adIndex is still negative get one derived. For clips [content,
			// ad, ad], adIndex becomes 1, the first of the ads just before this chapter.
			if (clips.size() > 0 && clipChapter.adIndex < 0){
				//walk back over the trailing ad clips; adIndex ends at the first of them (or -1 if the last clip isn't an ad)
				for (int i = clips.size() -1; i >= 0; i--){
					Clip q = clips.get(i);
					if (q.isAd()){
						adIndex = i;
					}else {						
						break;
					}
				}
				clip.chapter.adIndex = adIndex; 
			}

			//the chapter list's ChapterIndex is not relevant to the clipList index (contentIndex).
			if (chapters == null)
				chapters  = new ChapterList();
		
			chapters.addChapter(clipChapter);
			// Taken before the add, so it equals this clip's position in clips.
			clipChapter.contentIndex = clips.size();
		}
		
		//keep a reference of where the clip is based on the Playlist->{Clip} index		
		clip.clipIndex = clips.size();
		clips.add(clip);
		
		//make sure that the playist has a reference to the based clip that this clip is derived from. 
		if (clip.getBaseClip() != null){			
			//check to see if we already have a reference for this based clip..
			if (hasBaseClip(clip.baseClip) == false){
				this.addBaseClip(clip.baseClip);
			}
		}
	}
	
	/**
	 * Matches by id only. A listed base clip with a null id never matches.
	 */
	private boolean hasBaseClip(BaseClip baseClip){
		boolean hasBase = false; 
		for (int i = 0, len = baseClips.size(); i < len; i++){
			BaseClip b = baseClips.get(i);
			String id = b.getId();
			if (id != null && id.equals(baseClip.getId())){
				hasBase = true;
				break;
			}
		}
		
		return hasBase; 
	}
	
	
	/**
	 * Takes the current metaBase, so metaBase must be set before clips are added. There is no
	 * duplicate check here; addClip does that through hasBaseClip.
	 */
	public void addBaseClip(BaseClip bc){
		bc.setBaseURL(metaBase);
		bc.playlistRef = this; 
		baseClips.add(bc);
	}
	
	public void addMetaTag(Meta metaTag) {
		metaTags.add(metaTag);
	}

	public List<Meta> getMetaTags() {
		return metaTags;
	}
	public void setMetaTags(List<Meta> metaTags) {
		this.metaTags = metaTags;
	}
	
	/**
	 * This method will be used when updating the playlist (and it's respective clip values with a new playlist). 
	 * @param playlist
	 * @return - boolean value noting whether the parameter playlist is a valid updated version to this current playllist.
	 */
	public Boolean transferValues(Playlist playlist){
		Boolean isValid = true; 		
		
		int thisClipLen = this.getClips().size(); 
		int thatClipLen = playlist.getClips().size(); 					
		//first make sure that the Clips in the playlist  are the same at the beginning and have the same ID. 
		//the rest can be different
		if (thisClipLen <= thatClipLen ){		
			for (int i = 0; i < thisClipLen; i++){			
				// The false argument reads clips without moving the cursor.
				Clip thisClip = this.getClip(i, false);
				Clip thatClip = playlist.getClip(i, false);						
				
				String thisClipId = thisClip.getId();
				String thatClipId = thatClip.getId();
				
				if (!thisClipId.equals(thatClipId)){
					isValid = false;
					break; //break out of for loop.
				}
			}
		}else{
			//this current playlist is already longer than the updated playlist. 
			isValid = false;
		}
		
		
		//transfer values and add current clips if need be. 
		if (isValid){
			//replace any values that have been changed and add clips
			for (int i = 0; i < thatClipLen; i++){	
				Clip thisClip = this.getClip(i, false);
				Clip thatClip = playlist.getClip(i, false);						

				if (thisClip != null){
					//update the clip in place. 
					thisClip.transferValues(thatClip);
				}else{
					// Going through addClip gives the new clip this playlist's clipIndex and
					// chapter indexes and registers its base clip.
					this.addClip(thatClip);
				}				
			}

			// Replaced as a whole, so this becomes null when the update has no custom data.
			this.setCustomData(playlist.getCustomData());
		}
					
		return isValid;		
	}

	public void setAccountID(String accountID){
		this.accountID = accountID;	
	}
	
	public String getAccountID(){
		return accountID;
	}
	
	public void setMediaPID(String mediaPID){
		this.mediaPID = mediaPID;
	}
	
	public String getMediaPID(){
		return mediaPID;
	}
	
	public void setAirdate(Date airdate){
		this.airdate = airdate;
	}
	
	public Date getAirdate(){
		return airdate;
	}
	
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	
	public String getCustomerCode(){
		return customerCode;
	}
	
}
