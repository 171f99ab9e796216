/*
 * Maps Android's MediaController.MediaPlayerControl onto the HLS player. Start and pause go
 * through the shared pause helper, and seeks go through the shared seek service. Position queries
 * are gated by the playback state dispatcher. Duration, buffering and seekability are read
 * directly from the player, with live streams using the DVR window.
 */
package com.calbeto.adk.videokernel.impl.android.hls;

import android.widget.MediaController;

import com.akamai.media.VideoPlayerContainer;
import com.calbeto.adk.playback.normalizer.api.Pauseable;
import com.calbeto.adk.playback.normalizer.api.Seekable;
import com.calbeto.adk.videokernel.impl.android.hls.state.HLSPlaybackStateDispatcher;
import com.calbeto.util.log.debug.Debug;

class MediaPlayerControlHlsImpl implements MediaController.MediaPlayerControl {

    private final Seekable seekable;
    private final VideoPlayerContainer videoPlayerContainer;
    private final Pauseable pauseable;
    private final HLSPlaybackStateDispatcher hlsPlaybackStateDispatcher;

    public MediaPlayerControlHlsImpl(VideoPlayerContainer videoPlayerContainer, Seekable seekable, Pauseable pauseable, HLSPlaybackStateDispatcher hlsPlaybackStateDispatcher) {
        this.videoPlayerContainer = videoPlayerContainer;
        this.seekable = seekable;
        this.pauseable = pauseable;
        this.hlsPlaybackStateDispatcher = hlsPlaybackStateDispatcher;
    }

    @Override
    public void start() {
         // The dispatcher is told to start before the pause helper resumes, so the state changes
         // before the player resumes.
         hlsPlaybackStateDispatcher.start();
        pauseable.start();
    }

    @Override
    public void pause() {
        pauseable.pause();
    }

    /**
     * Non-live duration from the player is multiplied by 1000, so 90 becomes 90000. Live streams
     * report the DVR length instead, converted from Long to int.
     */
    @Override
    public int getDuration() {
        int result;
        if (!videoPlayerContainer.getVideoPlayer().isLive()) {
            result = videoPlayerContainer.getVideoPlayer().getDuration()*1000;
        } else {
            Long t = videoPlayerContainer.getVideoPlayer().getDVRLength();
            result = t.intValue();
        }
        return result;
    }

    @Override
    public int getCurrentPosition() {
        int position;
        // Returns -1 whenever the dispatcher is not playing. Otherwise a negative position from
        // the seek service is clamped to 0.
        if (!hlsPlaybackStateDispatcher.isPlaying()) {
            Debug.get().log("MediaPlayerControlHlsImpl, getCurrentPosition: playback state is not playing so returning -1");
            position =  -1;
        } else {
            position = seekable.getCurrentPosition();
            if (position < 0) {
                position = 0;
            }
            Debug.get().log("MediaPlayerControlHlsImpl, getCurrentPosition: " + position);
        }
        return position;
    }

    @Override
    public void seekTo(int pos) {
        seekable.seekTo(pos);
        // Pausing stays blocked until the player's seek-finished extended event ends the SEEK
        // block.
        pauseable.blockingEventStart(PauseableBlockingEvents.SEEK.name());
    }

    @Override
    public boolean isPlaying() {
        return videoPlayerContainer.getVideoPlayer().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoPlayerContainer.getVideoPlayer().getBufferingPercentage();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking is allowed for non-live streams, and for live ones only when the DVR window is
        // longer than 0; forward seeking follows the same rule.
        return (!videoPlayerContainer.getVideoPlayer().isLive() || (videoPlayerContainer.getVideoPlayer().getDVRLength() > 0));
    }

    @Override
    public boolean canSeekForward() {
        return canSeekBackward();
    }

}
