/*
 * Runs a playlist through ProcessManager's phases in order: playlist processing, then clip
 * processing of each base clip, its failover clips and any unscheduled clips, then rendering. It
 * then sets a title and copies each rendered clip's index, begin and end back onto its base clip,
 * filling in open end times and lengths. The provider must be set before postProcess runs.
 */
package com.calbeto.pdk.renderer.processes;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Clean up the playlist to make it ready to render to the player
 */

public class PostProcessor {

    private Provider<ProcessManager> processManagerProvider;

    @Inject
    public void setProcessManagerProvider(Provider<ProcessManager> processManagerProvider) {
        this.processManagerProvider = processManagerProvider;
    }

    public Playlist postProcess(Playlist playlist){
        Playlist processedPlaylist = processManagerProvider.get().processPlayList(playlist);
        processedPlaylist.setBaseClips(processBaseClips(processedPlaylist.getBaseClips(),processManagerProvider.get()));

        List<BaseClip> unscheduled = processedPlaylist.getRawData().unscheduledBaseClips;
        if (unscheduled != null && unscheduled.size() > 0) {
            processedPlaylist.getRawData().unscheduledBaseClips = processBaseClips(unscheduled, processManagerProvider.get());
        }

        Playlist renderedPlaylist = processManagerProvider.get().renderPlayList(processedPlaylist);

	    // Without a playlist title, the first non-ad clip's title is used; if there is none, or
	    // that title is itself null, the title falls back to an empty string.
	    if(renderedPlaylist.getTitle()==null){
		    for (int i = 0; i < renderedPlaylist.getClips().size(); i++) {
			    if (!renderedPlaylist.getClips().get(i).isAd()) {
				    renderedPlaylist.setTitle(renderedPlaylist.getClips().get(i).getTitle());
				    break;
			    }
		    }

	    }
	    if(renderedPlaylist.getTitle()==null){
		    renderedPlaylist.setTitle("");
	    }

        for (int i = 0; i < renderedPlaylist.getClips().size(); i++) {
            final Clip clip = renderedPlaylist.getClips().get(i);
            clip.getBaseClip().setSmilIndex(clip.getClipIndex());
            clip.getBaseClip().setClipBegin(clip.getStartTime());
            // The end time must be fixed before it is copied and used for the length, or a -1
            // would be stored; for example, start 10 and end 40 give length 30.
            fixClipEndTime(renderedPlaylist, i, clip);
            clip.getBaseClip().setClipEnd(clip.getEndTime());
            clip.setLength(clip.getEndTime() - clip.getStartTime());
        }

        return renderedPlaylist;
    }

    /**
     * An end of -1 marks an open clip, which takes the start time of a later non-ad clip: with [A
     * end -1, ad, B start 300, C], A ends at 300. Failing that, the clip's media length is used.
     */
    private void fixClipEndTime(Playlist playlist, int i, Clip clip) {
        if (clip.getEndTime() == -1) {
            for (int j = i + 1; j < playlist.getClips().size() - 1; j++) {
                Clip nextClip = playlist.getClips().get(j);
                if (!nextClip.isAd()) {
                    clip.setEndTime(nextClip.getStartTime());
                    return;
                }
            }
            clip.setEndTime(clip.getMediaLength());
        }
    }


    /**
     * Replaces entries in place, failover clips before their parent, and returns the same list.
     */
    private List<BaseClip> processBaseClips(List<BaseClip> baseClips,ProcessManager spm){
        for (int i = 0; i < baseClips.size() ; i++) {
            BaseClip bc = baseClips.get(i);
            if(bc.getFailOverClips()!=null) {
                for (int j = 0; j < bc.getFailOverClips().size(); j++) {
                    bc.getFailOverClips().set(j, spm.processClip(bc.getFailOverClips().get(j)));
                }
            }
            baseClips.set(i,spm.processClip(bc));
        }

        return baseClips;
    }

}
