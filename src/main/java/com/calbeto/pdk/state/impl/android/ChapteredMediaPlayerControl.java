/*
 * Media player control that wraps the playback player control and converts between positions in
 * the chaptered content sequence and positions in the underlying player. Duration comes from the
 * content sequencer, current position and seeks go through the chapter monitor, and the other
 * calls pass straight through. An IllegalStateException while reading position or playing state
 * becomes a default value, and seek errors go to the player exception listener instead of being
 * thrown.
 */
package com.calbeto.pdk.state.impl.android;

import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;

public class ChapteredMediaPlayerControl implements MediaController.MediaPlayerControl, HasMediaPlayerControl
{
    private final HasMediaPlayerControl mediaPlayerControl;
    private final ContentSequencer contentSequencer;
    private final ChapterMonitor chapterMonitor;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public ChapteredMediaPlayerControl(@Named("playbackMediaPlayerControl")HasMediaPlayerControl mediaPlayerControl,
                                       ContentSequencer contentSequencer,
                                       ChapterMonitor chapterMonitor,
                                       HasPlayerExceptionListener hasPlayerExceptionListener)
    {
        this.mediaPlayerControl = mediaPlayerControl;
        this.contentSequencer = contentSequencer;
        this.chapterMonitor = chapterMonitor;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public void start()
    {
        mediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause()
    {
       mediaPlayerControl.asMediaPlayerControl().pause();
    }

    @Override
    public int getDuration()
    {
        // Narrowing the sequencer's long duration keeps only its low 32 bits, so a value above
        // Integer.MAX_VALUE comes back wrong, possibly negative.
        return new Long(contentSequencer.getDuration()).intValue();
    }

    @Override
    public int getCurrentPosition()
    {
        int position = -1;

        try{
            // The chapter monitor converts the underlying player's raw position; if the player
            // throws IllegalStateException, the method returns -1 instead.
            Long currentPosition = chapterMonitor.getPlaybackPosition(mediaPlayerControl.asMediaPlayerControl().getCurrentPosition());
            position = currentPosition.intValue();
        } catch (IllegalStateException e) {

        }

        return position;
    }

    @Override
    public void seekTo(int pos)
    {
        try{
            // The chapter monitor turns the requested position into a content change, and the
            // underlying player seeks to that change's position, narrowed to int.
            ContentChange contentChange = chapterMonitor.seek(pos);
            mediaPlayerControl.asMediaPlayerControl().seekTo(new Long(contentChange.getChangedAtPosition()).intValue());
        } catch (IllegalArgumentException illegalArgumentException) {
            // A seek the monitor rejects is reported as a PlayerException whose two extra
            // arguments are 0, and is not thrown to the caller.
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException( illegalArgumentException, 0, 0)));
        }
    }

    @Override
    public boolean isPlaying()
    {

        boolean playing = false;

        try{
            // Stays false if the underlying player throws IllegalStateException.
            playing = mediaPlayerControl.asMediaPlayerControl().isPlaying();
        } catch (IllegalStateException e) {

        }

        return playing;
    }

    @Override
    public int getBufferPercentage()
    {
        return mediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    @Override
    public int getAudioSessionId()
    {
        return mediaPlayerControl.asMediaPlayerControl().getAudioSessionId();
    }

    @Override
    public boolean canPause()
    {
        return mediaPlayerControl.asMediaPlayerControl().canPause();
    }

    @Override
    public boolean canSeekBackward()
    {
        return mediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    @Override
    public boolean canSeekForward()
    {
        return mediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl()
    {
        // Returns this, not the wrapped control, so callers that go through HasMediaPlayerControl
        // get the chapter mapping.
        return this;
    }
}
