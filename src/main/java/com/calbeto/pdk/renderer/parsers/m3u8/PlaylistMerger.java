package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Merges the clips parsed from an m3u8 manifest into the original playlist.
 * Chapters and other data of the manifest's first content clip are copied
 * onto the original chapter clip.
 */
public class PlaylistMerger {

	ErrorUtil errorUtil = new ErrorUtil();
	
	/**
	 * Changes origPlaylist in place and returns it. Each non-ad manifest clip adds the same
	 * original chapter clip object again, so that clip appears once per content segment. Ads keep
	 * their own clip.
	 */
	public Playlist mergePlaylists(Playlist origPlaylist, Playlist m3u8Playlist) {
		// Replace all current baseclips with the manifest's clips

		BaseClip origChapterBc = new BaseClip();
		// If the original playlist has no clips, an empty BaseClip is used as the chapter clip.
		if(origPlaylist.getBaseClips()!=null && origPlaylist.getBaseClips().size()>0) {
			origChapterBc = origPlaylist.getBaseClips().get(0); 
		}
		
		// Clip 0 has already been read, so clearing the list does not lose it.
		origPlaylist.getBaseClips().clear();
		// Runs before the error check below because it may flag m3u8Playlist when the manifest has
		// no content clip.
		copyChapterClipFields(origChapterBc, m3u8Playlist);
		for(BaseClip curBClip : m3u8Playlist.getBaseClips()) {
			if(!curBClip.isAd()) 
				origPlaylist.addBaseClip(origChapterBc);
			else {
				// The ad is added before its URL is overwritten. Both refer to the same object, so
				// the order has no effect on the result.
				origPlaylist.addBaseClip(curBClip);
				// Make sure we set the ad's URL to the content's
				curBClip.setURL(origChapterBc.getURL());
			}
		}
		
		// set an error if the parser encountered one
		if(m3u8Playlist.isError()) {
			origPlaylist.setError(true);
		}
		
		return origPlaylist;
	}

	/**
	 * Only the first non-ad clip of the manifest is read. Its chapters are appended to any the
	 * chapter clip already has, not swapped in.
	 */
	private void copyChapterClipFields(BaseClip origChapterBc, Playlist m3u8Playlist)
	{
		// Get the first non-ad clip
		BaseClip m3u8ContentClip = null;
		for(BaseClip baseClip : m3u8Playlist.getBaseClips()) {
			if(!baseClip.isAd()) {
				m3u8ContentClip = baseClip;
				break;
			}
		}
		
		// Only copy these fields if we have a contentClip, otherwise throw an error.
		if(m3u8ContentClip!=null) {
			if(m3u8ContentClip.getRawData().getChapters() != null) {
				if(origChapterBc.getRawData().chapters == null)
					origChapterBc.getRawData().chapters = new ArrayList<Map<String, String>>();
				origChapterBc.getRawData().chapters.addAll(m3u8ContentClip.getRawData().getChapters());
			}
			
			// getId() is assumed non-null here. An empty id keeps the original one.
			if(!m3u8ContentClip.getId().isEmpty())
				origChapterBc.setId(m3u8ContentClip.getId());
			
			if(m3u8ContentClip.getTitle()!=null && !m3u8ContentClip.getTitle().isEmpty()) {
				origChapterBc.setTitle(m3u8ContentClip.getTitle());
			}
			
			// Chapters without a title get the chapter clip's title.
			Iterator<Map<String,String>> chapterIterator = m3u8ContentClip.getRawData().getChapters().iterator();
			// addAll above copies the map references, so titles filled in here also show up in
			// origChapterBc's chapters. They use the title as updated above.
			while(chapterIterator.hasNext()) {
				Map<String,String> chapterMap = chapterIterator.next();
				String title = chapterMap.get("title");
				if(title==null || title.isEmpty()) {
					chapterMap.put("title", origChapterBc.getTitle());
				}
			}
			
			// bring over exceptions, etc.
			CustomData m3u8ContentCustomData = m3u8ContentClip.getContentCustomData();
			// Only the literal value "true" counts as an error. Anything else leaves description
			// and custom data untouched.
			if(m3u8ContentCustomData != null && m3u8ContentCustomData.getValue("isError", true).equals("true")) {
				origChapterBc.setDescription(m3u8ContentClip.getDescription());
				if(origChapterBc.getContentCustomData()==null) {
					origChapterBc.setContentCustomData(new CustomData());
				}
				origChapterBc.getContentCustomData().addValue("responseCode", m3u8ContentCustomData.getValue("responseCode", true));
				origChapterBc.getContentCustomData().addValue("exception", m3u8ContentCustomData.getValue("exception", true));
			}
		} else {
			// the playlist didn't have any non-ad clips
			Debug.get().info("M3U8Parser playlist does not contain any chapters, throwing error.");
			String description = "Manifest does not contain any chapters";
			// The error goes on the manifest playlist. mergePlaylists then copies the flag to the
			// original playlist.
			errorUtil.fillExceptionFields(m3u8Playlist, "Manifest Load Error", description, "Unknown code", "Malformed exception");
			m3u8Playlist.setError(true);
		}
	}

}
