/*
 * Routes every MediaPlayerControl call to whichever of the standby, chaptered or ad controls is
 * currently selected. The selection starts as standby and changes only in switchPlayerType. Ad
 * controls are indexed by id at construction, and the id to use is set separately through
 * setAdMediaControllerId. Each delegating method looks up the current control on every call, so a
 * switch takes effect on the next call.
 */
package com.calbeto.pdk.state.impl.android;

import android.widget.MediaController;

import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaPlayerControlProxyAndroidImpl implements MediaController.MediaPlayerControl,
        HasMediaPlayerControl, MediaPlayerControlProxy
{
    /**
     * Read only when switching to AD, so it must be set before that switch; changing it afterwards
     * leaves the current control alone until the next switch.
     */
    private           String adMediaControllerId;
    /**
     * Null until the first switchPlayerType call.
     */
    private           MediaPlayerControlProxy.PlayerType playerType;
    private final Map<String, HasAdMediaPlayerControl> adMediaPlayerControls = new HashMap<String, HasAdMediaPlayerControl>();
    private final     HasMediaPlayerControl standbyMediaPlayerControl;
    private final     HasMediaPlayerControl chapteredMediaPlayerControl;
    private           HasMediaPlayerControl currentMediaPlayerControl;

    @Inject
    public MediaPlayerControlProxyAndroidImpl(@Named("standbyMediaPlayerControl")    HasMediaPlayerControl standbyMediaPlayerControl,
                                              @Named("chapteredMediaPlayerControl") HasMediaPlayerControl chapteredMediaPlayerControl,
                                              HasAdMediaPlayerControls hasAdMediaPlayerControls)
    {
        this.standbyMediaPlayerControl = standbyMediaPlayerControl;
        this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;

        // Add in all the ad media controls which we will toggle depending on the type
        for(HasAdMediaPlayerControl hasAdMediaPlayerControl : hasAdMediaPlayerControls.getMediaPlayerControls())
        {
            String id = hasAdMediaPlayerControl.getId();
            // An ad control whose id repeats an earlier one replaces it, because HashMap.put keeps
            // the last value.
            adMediaPlayerControls.put(id,hasAdMediaPlayerControl);
        }

        // Standby is the starting control, so calls made before any switch go to it.
        this.currentMediaPlayerControl = standbyMediaPlayerControl;
    }
    
    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns this, so callers that hold the proxy as a HasMediaPlayerControl keep going
        // through the selection.
        return this;
    }

    @Override
    public void start()
    {
        // Like the other delegating methods, this resolves the current control when called.
        currentMediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause()
    {
        currentMediaPlayerControl.asMediaPlayerControl().pause();
    }

    @Override
    public int getDuration()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().getDuration();
    }

    @Override
    public int getCurrentPosition()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos)
    {
        currentMediaPlayerControl.asMediaPlayerControl().seekTo( pos);
    }

    @Override
    public boolean isPlaying()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().isPlaying();
    }

    @Override
    public int getBufferPercentage()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    @Override
    public int getAudioSessionId()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().getAudioSessionId();
    }

    @Override
    public boolean canPause()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().canPause();
    }

    @Override
    public boolean canSeekBackward()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    @Override
    public boolean canSeekForward()
    {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    @Override
    public void switchPlayerType(MediaPlayerControlProxy.PlayerType playerType)
    {
        this.playerType = playerType;

        // playerType must be non-null: switching on a null enum throws NullPointerException, after
        // the null has already been stored.
        switch (playerType)
        {
            case AD:
                // For example, with id "a" set but no ad control registered as "a", an AD switch
                // falls back to standby.
                if (adMediaControllerId != null && adMediaPlayerControls.containsKey(adMediaControllerId)){
                        currentMediaPlayerControl = adMediaPlayerControls.get(adMediaControllerId);
                } else {
                    // No matching ad control, so fall back to the standby player
                    currentMediaPlayerControl = standbyMediaPlayerControl;
                }

                break;

            case STANDBY:
                currentMediaPlayerControl = standbyMediaPlayerControl;
                break;

            case CONTENT:
                currentMediaPlayerControl = chapteredMediaPlayerControl;
                break;
        }
    }

    @Override
    public void setAdMediaControllerId(String id)
    {
        adMediaControllerId = id;
    }

    public PlayerType getPlayerType(){return playerType;}
    public HasMediaPlayerControl getCurrentMediaPlayerControl(){return currentMediaPlayerControl;}
}
