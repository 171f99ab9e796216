package com.calbeto.adk.plugins.ads.freewheel.shared.util;

import com.calbeto.adk.plugins.ads.freewheel.shared.AdInfoBean;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Labels each ad as PREROLL, MIDROLL or POSTROLL and numbers the ads within each type from zero.
 */
public class PlaylistAdUtil {
	/** the map to hold all the ads and their types based on their idx */
	private Map<Integer, AdType> indexToTypeMap = new HashMap<Integer, AdType>();
	/** the map which holds the respective index for each ad idx inside its type group. */
	private Map<Integer, Integer> indexToSlotIndexMap = new HashMap<Integer, Integer>();
	
	private Playlist playlist;
	
	public PlaylistAdUtil(Playlist playlist){
		this.playlist = playlist;
		indexToTypeMap.clear();

		this.saveAdTypeMap(playlist.getBaseClips());
	}

	public AdType getAdType(int index){
		return indexToTypeMap.get(index);

	}
	public int getIndexInAdType(int index){
		// Unboxing throws NullPointerException when index has no entry, so call this only for ad
		// positions.
		return indexToSlotIndexMap.get(index);	
	}

	/**
	 * Returns true if the given clip is the last ad in its group
	 * @param clip
	 */
	public boolean isLastAdInGroup(Clip clip) {				
		// True when the following index has no type entry, meaning the next clip is content or the
		// playlist ends.
		return indexToTypeMap.get(clip.getClipIndex() + 1) == null;
	}

	/**
	 * Saves the AdType (PREROLL, MIDROLL, or POSTROLL) for each position in the playlist.
	 * @param baseClips
	 */
	private void saveAdTypeMap(List<BaseClip> baseClips) {
		int i=0;				
		for (i=0; i< baseClips.size(); i++) {
			BaseClip b = baseClips.get(i);	
			if (b.isAd()) {
				// ad is prerolls
				indexToTypeMap.put(b.getSmilIndex(), AdType.PREROLL);
			}else {
				break;
			}
		}
		// Scans back until the first content clip. If every clip is an ad, this relabels all of
		// them POSTROLL.
		for (i= baseClips.size() - 1; i>=0; i--) {	
			BaseClip b = baseClips.get(i);	
			if (b.isAd()) {
				indexToTypeMap.put(b.getSmilIndex(), AdType.POSTROLL);
			}else {
				break;
			}
		}			
		// Example: ad, ad, content, ad, content, ad at indexes 0 to 5 gives slots 0 and 1 for
		// PREROLL, 0 for MIDROLL and 0 for POSTROLL.
		Map<AdType, Integer> adTypeToCurIndexMap = new EnumMap<AdType, Integer>(AdType.class);
		for (AdType type : AdType.values()) {
			adTypeToCurIndexMap.put(type, 0);
		}

		for (i=0; i< baseClips.size(); i++) {				
			BaseClip b = baseClips.get(i);	
			if (b.isAd()) {
				if (!indexToTypeMap.containsKey(b.getSmilIndex())) {					
					if(b.isAd()) {
						indexToTypeMap.put(b.getSmilIndex(), AdType.MIDROLL);						
					}	
				}				
				AdType type = indexToTypeMap.get(i);
				Integer curIndex = adTypeToCurIndexMap.get(type);
				indexToSlotIndexMap.put(i, curIndex);
				adTypeToCurIndexMap.put(type, curIndex + 1);
			}
		}
	}

	public AdInfoBean createAdInfo(Clip clip){
		AdInfoBean adInfo = new AdInfoBean();
		adInfo.setSmilIndex(clip.getClipIndex());
		adInfo.setSlotIndex(getIndexInAdType(clip.getClipIndex()));
		adInfo.setType(getAdType(clip.getClipIndex()));
		return adInfo;
	}

	public AdInfoBean createAdInfo(BaseClip clip){
		AdInfoBean adInfo = new AdInfoBean();
		adInfo.setSmilIndex(clip.getSmilIndex());
		adInfo.setSlotIndex(getIndexInAdType(clip.getSmilIndex()));
		adInfo.setType(getAdType(clip.getSmilIndex()));
		return adInfo;
	}
	
}
