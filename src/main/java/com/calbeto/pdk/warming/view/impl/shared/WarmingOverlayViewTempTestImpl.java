/*
 * Supplies fixed demo image URLs when showWarming gets no thumbnail, taking them in turn and
 * wrapping back to the first after the last. It then delegates to the default overlay.
 */
package com.calbeto.pdk.warming.view.impl.shared;

import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WarmingOverlayViewTempTestImpl extends WarmingOverlayViewDefaultImpl {

	private int urlIndex = 0;
	private List<String> urls = new ArrayList<String>();
	@Inject
	public WarmingOverlayViewTempTestImpl(PlayOverlayView playOverlay, WarmingImageView warmingImage) {
		super(playOverlay, warmingImage);
    	urls.add("http://images.example/demo/thumbnail_one_800x450.jpg");
		urls.add("http://images.example/demo/thumbnail_two_640x360.jpg");
		urls.add("http://images.example/demo/thumbnail_three_800x450.jpg");
	}
	@Override
	public void showWarming(URI thumbnailUrl) {
		// Without a thumbnail, cycle through the test images
		if (thumbnailUrl == null) {			
			URI uri;
			// The index advances after each read and resets at the end, so with three URLs
			// successive calls pick 0, 1, 2, 0.
			String url = urls.get(urlIndex++);
			if (urlIndex >= urls.size()) {
				urlIndex = 0;
			}
			try {
				uri= new URI(url);
				thumbnailUrl = uri;
			} catch (URISyntaxException e) {
			}
		}
		super.showWarming(thumbnailUrl);
	}

}
