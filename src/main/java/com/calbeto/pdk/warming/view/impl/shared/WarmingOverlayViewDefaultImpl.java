/*
 * Combines the play overlay and the thumbnail image into one warming overlay and forwards each
 * show or hide request to one or both child views. The warming pair shows the image before the
 * overlay and hides the overlay before the image. The warming and play-overlay calls write a debug
 * log entry first, and the image-only calls do not. Press handlers and the media area are accepted
 * but ignored.
 */
package com.calbeto.pdk.warming.view.impl.shared;

import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;

import javax.inject.Inject;

public class WarmingOverlayViewDefaultImpl implements WarmingOverlayView {

	private final PlayOverlayView playOverlay;
	private final WarmingImageView warmingImage;
	@Inject
    public WarmingOverlayViewDefaultImpl(PlayOverlayView playOverlay, WarmingImageView warmingImage) {
    	this.playOverlay = playOverlay;
        this.warmingImage = warmingImage;
    }
	@Override
	public void showWarming(URI thumbnailUrl) {
		Debug.get().log("showWarming called", "WarmingOverlayViewDefaultImpl");
		warmingImage.show(thumbnailUrl);
		playOverlay.show();
	}

	@Override
	public void hideWarming() {
		Debug.get().log("hideWarming called", "WarmingOverlayViewDefaultImpl");
		playOverlay.hide();
		warmingImage.hide();
	}

	@Override
	public void showPlayOverlay() {
		Debug.get().log("showPlayOverlay called", "WarmingOverlayViewDefaultImpl");
		playOverlay.show();
	}

	@Override
	public void hidePlayOverlay() {
		Debug.get().log("hidePlayOverlay called", "WarmingOverlayViewDefaultImpl");
		playOverlay.hide();
	}

	@Override
	public void showImage(URI thumbnailUrl) {
		warmingImage.show(thumbnailUrl);
	}

	@Override
	public void hideImage() {
		warmingImage.hide();		
	}

	/**
	 * The callback is not stored, so it is never invoked.
	 */
	@Override
	public void addOnPressHandler(Callback callback) {
		// NOOP
	}
	@Override
	public void setMediaArea(int width, int height, int x, int y) {
		return;
	}

}
