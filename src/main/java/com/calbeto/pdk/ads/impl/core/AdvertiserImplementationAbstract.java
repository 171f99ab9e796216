/*
 * Base for advertiser implementations that keeps two separate listener lists, one for ad playback
 * state and one for ad errors, each backed by HasValueChangeHandlersTrait. The two add methods
 * register a listener and return the trait's registration, which removes that listener from its
 * list. Subclasses fire events through the protected fields and must supply ad preparation,
 * preloading and ad clip checks themselves.
 */
package com.calbeto.pdk.ads.impl.core;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;

public abstract class AdvertiserImplementationAbstract implements AdvertiserImplementationShared {

  /**
   * Subclasses fire state changes here, and each fire reaches every listener added through
   * addEventListener.
   */
  protected final HasValueChangeHandlers<AdPlaybackState> adPlaybackStateHasValueChangeHandlers
      = new HasValueChangeHandlersTrait<AdPlaybackState>();

  protected final HasValueChangeHandlers<AdErrorException> adErrorExceptionHasValueChangeHandlers
      = new HasValueChangeHandlersTrait<AdErrorException>();

  /**
   * Playback state updates from the ad.
   */
  public HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> videoImplementationEventListener) {
    // Adding the same listener twice stores it twice, so it then receives each event twice.
    return this.adPlaybackStateHasValueChangeHandlers.addValueChangeHandler(videoImplementationEventListener);
  }

  /**
   * Add an error listener to be fired if any error occurs retrieving or playing any ad
   */
  public HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> adErrorListener) {
    return this.adErrorExceptionHasValueChangeHandlers.addValueChangeHandler(adErrorListener);
  }
}
