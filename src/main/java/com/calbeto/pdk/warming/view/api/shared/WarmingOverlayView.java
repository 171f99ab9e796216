/*
 * Contract for a warming display made of a thumbnail image and a play overlay, shown or hidden
 * together or one at a time, with a press callback.
 */
package com.calbeto.pdk.warming.view.api.shared;

import java.net.URI;

public interface WarmingOverlayView {
	public void showWarming(URI uri);
	public void hideWarming();
	public void showPlayOverlay();
	public void hidePlayOverlay();
	public void showImage(URI uri);
	public void hideImage();
	public void setMediaArea(int width, int height, int x, int y);
	public void addOnPressHandler(Callback callback);

	public interface Callback {
		void onPress();
	}
}
