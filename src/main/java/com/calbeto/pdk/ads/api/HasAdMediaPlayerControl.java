/*
 * Combines advertiser id and media player control, and also exposes an AdMediaPlayerControl.
 */
package com.calbeto.pdk.ads.api;

import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

public interface HasAdMediaPlayerControl 
  extends 
    HasAdvertiserId,
    HasMediaPlayerControl
{
  AdMediaPlayerControl asAdMediaPlayerControl();
}
