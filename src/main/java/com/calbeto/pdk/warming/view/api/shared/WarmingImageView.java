/*
 * Contract for a view that shows an image from a URI, hides it, or refreshes.
 */
package com.calbeto.pdk.warming.view.api.shared;

import java.net.URI;

public interface WarmingImageView {
	public void show(URI uri);
	public void hide();
	void refresh();
}
