/*
 * Converts each base clip's raw clipBegin and clipEnd text to numbers with timeToMillis. For a
 * playlist whose chapters have a non-zero aggregate length, renderPlaylist finds the first non-ad
 * clip and logs the aggregate positions before and after which playback is discarded. It only logs
 * and returns the playlist unchanged.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.ChapterList;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.List;

/**
 * handles jumps and time formatting
 */
public class JumpManager {

	private final StringUtil stringUtil = new StringUtil();

	public BaseClip processBaseClip(BaseClip baseClip) {

		BaseClip bc = baseClip;

		BaseClipRaw raw = bc.getRawData();

		//
		// clipBegin & clipEnd
		if (raw.clipBegin != null) {
			bc.setClipBegin(stringUtil.timeToMillis(raw.clipBegin));
		}
		if (raw.clipEnd != null) {
			bc.setClipEnd(stringUtil.timeToMillis(raw.clipEnd));
		}

		return bc;
	}

	public Playlist renderPlaylist(Playlist playlist){

		Playlist pl = playlist;

		ChapterList chapters = pl.getChapters();

		//
		// only continue if we have chapters
		if (chapters!=null && chapters.getAggregateLength()!=0) {

			//
			// find the first content BaseClip
			BaseClip lastBC = null;
			List<Clip> clips = pl.getClips();
			int size = clips.size();
			for (int i = 0; i < size; i++) {
				BaseClip bc = clips.get(i).getBaseClip();
				if (!bc.isAd() && !bc.equals(lastBC)) {

					//
					// clip the first content clip
					Clip clip = clips.get(i);
					int clipBegin = bc.getClipBegin();
					if (clipBegin>0) {
						// Each logged position is the chapter's aggregate start plus the clip
						// value, so a start of 30000 and a clipBegin of 5000 log 35000. Zero or
						// negative values log nothing.
						int startTime = clip.getChapter().getAggregateStartTime()+clipBegin;
						Debug.get().info("discarding playback before: " + startTime, "JumpManager");
					}
					if (bc.getClipEnd()>0) {
						int endTime = clip.getChapter().getAggregateStartTime()+bc.getClipEnd();
						Debug.get().info("discarding playback after: " + endTime, "JumpManager");
					}

					//
					// that's it, we're done
					break;
				}
			}
		}

		return pl;
	}
}
