package com.calbeto.pdk.ads.api;

import android.widget.FrameLayout;

import com.calbeto.adk.lifecycle.HasLifecycle;

/**
 * Adds the Android FrameLayout parent view to the shared ad contract and media player control.
 */
public interface AdvertiserImplementation extends 
  HasLifecycle,
  AdvertiserImplementationShared,
	HasAdMediaPlayerControl
{
	/**
	 * A parent view for any ui displays
	 *  This function may be ignored by any {@link AdvertiserImplementation}
	 *  if it has no ui to display.
	 */
	public void setParentView(FrameLayout parentView);
	
}
