package com.calbeto.pdk.ads.api;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Holds no Android types. Each listener method returns a HandlerRegistration, which the caller
 * must keep to remove that listener later.
 */
public interface AdvertiserImplementationShared extends
    HasAdvertiserId
{

  /**
   * A Playlist of video clips.
   * <p/>
   * Some of these clips may be ads, or perhaps have ads as part of the stream.
   */
  public void prepareAds(Playlist playlist);

  /**
   * Playback state updates from the ad.
   */
  public HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> videoImplementationEventListener);

  /**
   * Add an error listener to be fired if any error occurs retrieving or playing any ad
   */
  public HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> adErrorListener);

  /**
   * Some ad playback implementations may incorporate video into the display.
   * May will have a soundtrack and no display.
   */
  public boolean hasPlaybackView();

  /**
   * If ads are enabled then this clip may have ad content preloaded for it.
   *
   * @return true if ad content is preloaded for the clip
   */
  public boolean preloadPod(Clip clip);

  /**
   * If called with a preloaded ad clip then return true.
   */
  public boolean isAdClip(Clip clip);

}
