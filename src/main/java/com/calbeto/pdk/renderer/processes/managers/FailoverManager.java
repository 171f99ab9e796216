/*
 * Builds failover chains of base clips. processBaseClip sets a clip's skipNext flag when the raw
 * value is "true". renderPlaylist then removes each clip that follows a skipNext clip from the
 * base clip list and adds it as a failover of the last clip kept.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.List;

/**
 * Manages the failover BaseClip objects
 */
public class FailoverManager {

	public BaseClip processBaseClip(BaseClip baseClip) {

		BaseClip bc = baseClip;

		if ("true".equals(bc.getRawData().skipNext)) {
			bc.setSkipNext(true);
		}

		return bc;
	}

	public Playlist renderPlaylist(Playlist playlist){

		Playlist pl = playlist;

		List<BaseClip> baseClips = pl.getBaseClips();
		if (baseClips==null || baseClips.isEmpty()) {
			Debug.get().warn("the playlist has no BaseClips to render", this.getClass().getSimpleName());
		} else {
			int currentIndex = 1;
			BaseClip lastBC = baseClips.get(0);
			BaseClip curBC;
			boolean skipNext = lastBC.isSkipNext();
			// A removed clip passes on its own flag, so [A(skip), B(skip), C, D] becomes [A, D]
			// with B and C as A's failovers.
			while (currentIndex < baseClips.size()) {
				if (skipNext) {
					curBC = baseClips.remove(currentIndex);
					skipNext = curBC.isSkipNext();
					lastBC.addFailover(curBC);
				} else {
					lastBC = baseClips.get(currentIndex);
					skipNext = lastBC.isSkipNext();
					currentIndex++;
				}
			}
		}

		return pl;
	}

}
