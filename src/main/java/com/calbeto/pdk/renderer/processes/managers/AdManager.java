package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.AdPattern;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes the Ad data
 */
public class AdManager {

	public BaseClip processBaseClip(BaseClip baseClip) {

		BaseClip bc = baseClip;

		BaseClipRaw raw = bc.getRawData();

		//
		// isAd calculation
		//
		bc.setNoSkip("true".equals(raw.noSkip));
		// Any noSkip attribute, whatever its value, marks the clip as an ad. An explicit isAd of
		// "true" or "false" then overrides that, and any other isAd value leaves it as set here.
		bc.setAd(raw.noSkip!=null);
		if ("true".equals(raw.isAd)) {
			bc.setAd(true);
		} else if ("false".equals(raw.isAd)) {
			bc.setAd(false);
		}

		//
		// check for MidRoll Ad
		//
		if (raw.tags != null) {
			String tags = raw.tags.toLowerCase();
			// The whole tags string must match, ignoring case. A list such as "mid,overlay" does
			// not match.
			if (tags.equals("mid") || tags.equals("mid-roll") || tags.equals("midroll")) {
				bc.setMid(true);
				bc.setAd(true); //mid is also an ad
			}
		}

		//
		// Keywords
		//
		if (raw.keywords != null) {
			bc.setKeywords(raw.keywords);
		}

		return bc;
	}

	public Playlist renderPlaylist(Playlist playlist){

		Playlist pl = playlist;

		//
		// ad pattern
		//
		List<Clip> adList = new ArrayList<Clip>();
		Clip curContent = null;
		List<Clip> clips = pl.getClips();
		if (clips!=null) {
			// Ads are held until the next content clip and take that clip's pattern. Ads after the
			// last content clip take the last content's pattern. If there is no content clip at
			// all, the ads get no pattern.
			for (Clip clip : clips) {
				if (clip.isAd()) {
					adList.add(clip);
				} else {
					curContent = clip;
					this.addAdPattern(adList, curContent.getAdPattern());
				}
			}

			//
			// for extra ads, munge with the last content
			//
			if (curContent!=null) {
				this.addAdPattern(adList, curContent.getAdPattern());
			}
		}

		return pl;
	}

	/**
	 * adds an ad pattern to any Clips in the adList
	 * @param adStack stack of ads that don't have an AdPattern
	 * @param adPattern the adPattern to use
	 */
	private void addAdPattern(List<Clip> adStack, AdPattern adPattern) {

		// Drains the list so each ad is assigned at most once. Ads that already have a pattern
		// keep it.
		while (adStack.size() > 0) {
			Clip ad = adStack.remove(0);
			if (ad.getAdPattern() == null) {
				ad.setAdPattern(adPattern);
			}
		}
	}

}
