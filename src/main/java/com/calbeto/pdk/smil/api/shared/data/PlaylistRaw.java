package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to store raw data that doesn't need to be in the normalized playlist object. 
 *
 */
public class PlaylistRaw {
	/**
	 * Both lists stay null until their first add, so readers must check for null.
	 */
	public List<Map<String, String>> unattachedImages; 
	public List<BaseClip> unscheduledBaseClips;

	public void addUnattachedImage(Map<String, String> unattachedImage){
		if (unattachedImages == null) 
			unattachedImages = new ArrayList<Map<String, String>>();  
		
		unattachedImages.add(unattachedImage);
	}
	
	public void addUnscheduledBaseClip(BaseClip bc){
		if (unscheduledBaseClips == null)
			unscheduledBaseClips = new ArrayList<BaseClip>();
		
		unscheduledBaseClips.add(bc);
	}
}
