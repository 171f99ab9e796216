/*
 * Stands in as the media control while the player is in standby. It reports no media and never
 * playing, and it does no playback itself: start fires an overlay button event, while pause and
 * seekTo report a PlayerException to the listener. Position, duration and buffer all read -1.
 */
package com.calbeto.pdk.state.impl.android;

import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;

/**
 * Standby player control for android: reports no media, and fires errors on pause and seek
 */
public class StandbyMediaPlayerControl implements MediaController.MediaPlayerControl, HasMediaPlayerControl
{
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final HasOverlayButtonValueChangeHandler changeHandler;

    @Inject
    public StandbyMediaPlayerControl(HasPlayerExceptionListener hasPlayerExceptionListener, HasOverlayButtonValueChangeHandler changeHandler)
    {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.changeHandler = changeHandler;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl()
    {
        // The class implements both interfaces, so it returns itself.
        return this;
    }

    @Override
    public void start()
    {
        //Fire an overlay button event to wake the player.
        changeHandler.getOverlayButtonValueChangeHandler().fireEvent(new ValueChangeEvent<OverlayButtonValue>(new OverlayButtonValue()));
    }

    @Override
    public void pause()
    {
        // The call returns normally; the misuse is reported only through the exception listener.
        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException> (new PlayerException("pause() called in Standby Mode", 0, 0)));
    }

    @Override
    public int getDuration()
    {
        // -1 is returned because standby has no media loaded.
        return -1;
    }

    @Override
    public int getCurrentPosition()
    {
        Debug.get().log("StandbyMediaPlayerControl, getCurrentPosition: " + -1);
        return -1;
    }

    @Override
    public void seekTo(int i)
    {
        // The requested position is ignored; only an error event is fired.
        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException> (new PlayerException("seekTo() called in Standby Mode", 0, 0)));
    }

    @Override
    public boolean isPlaying()
    {
        return false;
    }

    @Override
    public int getBufferPercentage()
    {
        return -1;
    }

    @Override
    public int getAudioSessionId()
    {
        // 0 is returned because standby has no audio session to report.
        return 0;
    }

    @Override
    public boolean canPause()
    {
        // This and the two seek checks below report no capability, which matches pause and seekTo
        // only raising errors.
        return false;
    }

    @Override
    public boolean canSeekBackward()
    {
        return false;
    }

    @Override
    public boolean canSeekForward()
    {
        return false;
    }

}
