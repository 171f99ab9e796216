package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.Banner;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.ImageTrack;
import com.calbeto.pdk.smil.api.shared.data.Overlay;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Manages the Image data
 */
public class ImageManager {

	/**
	 * Processes a {@link BaseClip}
	 * @param baseClip the base clip
	 * @return the modified base clip
	 */
	public BaseClip processBaseClip(BaseClip baseClip){

		BaseClip bc = baseClip;

		BaseClipRaw raw = bc.getRawData();

		//
		// overlays
		//
		bc.setOverlays(this.parseOverlays(raw.images));

		// separate the non-overlays to banners
		bc.setBanners(this.parseBanners(raw.images));

		// image tracks
		bc.setAvailableImageTracks(this.parseImageTracks(raw.imageTracks));

		return bc;
	}

	/**
	 * Processes the playlist.
	 * @param playlist
	 * @return the modified playlist
	 */
	public Playlist processPlaylist(Playlist playlist) {

		Playlist pl = playlist;

		// Both lists come out null when no image of that kind exists.
		List<Map<String, String>> unattachedImages = pl.getRawData().unattachedImages;
		if (unattachedImages != null) {
			pl.setUnattachedBanners(this.parseBanners(unattachedImages));
			pl.setUnattachedOverlays(this.parseOverlays(unattachedImages));
		}
		return pl;
	}

	/**
	 * Processes the list of @param images and generates
	 * a list of @see Banner objects.
	 * @param images The images to process
	 * @return a list of @see Banner objects
	 */
	private List<Banner> parseBanners(List<Map<String, String>> images) {
		//no banners by default
		List<Banner> banners = null;
		if (images != null) {
			for (Map<String, String> image : images) {
				if (!this.isOverlay(image)) {
					Banner banner = new Banner();
					this.setCommonData(image, banner);
					if (banners == null) {
						banners = new ArrayList<Banner>();
					}
					banners.add(banner);
				}
			}
		}
		return banners;
	}

	/**
	 * Processes the list of @param images and generates
	 * a list of @see Overlay objects.
	 * @param images The images to process
	 * @return a list of @see Overlay objects
	 */
	private List<Overlay> parseOverlays(List<Map<String, String>> images) {

		//no overlays by default
		List<Overlay> overlays = null;
		if (images != null) {
			for (Map<String, String> image : images) {
				if (this.isOverlay(image)) {
					Overlay overlay = new Overlay();
					// set overlay-specific properties
					if (image.containsKey("regPoint")) {
						overlay.alignment = image.get("regPoint");
					}
					if (image.containsKey("no-skip")) {
						overlay.noSkip = "true".equals(image.get("no-skip"));
					}
					if (image.containsKey("duration")) {
						overlay.duration = Integer.parseInt(image.get("duration"));
					}
					if (image.containsKey("startTime")) {
						overlay.startTime = Integer.parseInt(image.get("startTime"));
					}
					if (image.containsKey("z-index")) {
						overlay.zIndex = Integer.parseInt(image.get("z-index"));
					}
					// Read after "z-index", so "z-order" wins when both are present.
					if (image.containsKey("z-order")) {
						overlay.zIndex = Integer.parseInt(image.get("z-order"));
					}
					if (image.containsKey("stretchToFit")) {
						overlay.stretchToFit = Boolean.parseBoolean(image.get("stretchToFit"));
					}
					if (image.containsKey("id")) {
						overlay.id = image.get("id");
					}

					// Make sure overlays is not null
					if (overlays == null) {
						overlays = new ArrayList<Overlay>();
					}

					// set the common properties
					this.setCommonData(image, overlay);

					if (image.containsKey("region")) {
						overlay.id = image.get("id");
					}

					overlays.add(overlay);
				}
			}
		}
		return overlays;
	}

	/**
	 * Sets the common properties for the @param image in to @param banner
	 * @param image
	 * @param banner
	 */
	private void setCommonData(Map<String, String> image, Banner banner) {

		// Only keys that are present overwrite fields. Numeric sizes throw on non-integer text.
		// The URL lists split on commas into mutable lists.
		if (image.containsKey("region")) {
			banner.region = image.get("region");
		}
		if (image.containsKey("src")) {
			banner.src = image.get("src");
		}
		if (image.containsKey("guid")) {
			banner.guid = image.get("guid");
		}
		if (image.containsKey("bannerWidth")) {
			banner.bannerWidth = Integer.parseInt(image.get("bannerWidth"));
		}
		if (image.containsKey("bannerHeight")) {
			banner.bannerHeight = Integer.parseInt(image.get("bannerHeight"));
		}
		if (image.containsKey("impressionUrls")) {
			banner.impressionUrls = new ArrayList<String>(Arrays.asList(image.get("impressionUrls").split(",")));
		}
		if (image.containsKey("clickTrackingUrls")) {
			banner.clickTrackingUrls = new ArrayList<String>(Arrays.asList(image.get("clickTrackingUrls").split(",")));
		}
		if (image.containsKey("href")) {
			banner.href = image.get("href");
		}
		if (image.containsKey("alt")) {
			banner.alt = image.get("alt");
		}
		if (image.containsKey("target")) {
			banner.target = image.get("target");
		}
		if (image.containsKey("bannerType")) {
			banner.bannerType = image.get("bannerType");
		}
		if (image.containsKey("content")) {
			banner.content = image.get("content");
		}

		//
		// merge in the base URL
		banner.mergeBaseURL(image.get("baseURL"));
	}

	/**
	 * Tests @param image to see if it is an overlay
	 * @param image the thing to check
	 * @return true if @param image is an overlay
	 */
	private boolean isOverlay(Map<String, String> image) {

		// Region names are case-sensitive. A non-null isTopLevelTag makes any image an overlay,
		// whatever its region.
		String region = image.get("region");

		return "overlayAd".equals(region) ||
				"player".equals(region) ||
				"tpPlayer".equals(region) ||
				image.get("isTopLevelTag") != null;
	}

	/**
	 * Processes the list of @param imageTracks.
	 * @param imageTracks The list of imageTracks
	 * @return a list of @see ImageTrack objects
	 */
	private List<ImageTrack> parseImageTracks(List<Map<String, String>> imageTracks) {
		// Null or empty input gives null, never an empty list. A key that is missing leaves the
		// field at its default.
		List<ImageTrack> result = null;
		if (imageTracks != null) {
			if (imageTracks.size() != 0) {
				result = new ArrayList<ImageTrack>();
				for (Map<String, String> imageTrack : imageTracks) {
					ImageTrack track = new ImageTrack();
					if (imageTrack.containsKey("URL")) {
						track.URL = imageTrack.get("URL");
					}
					if (imageTrack.containsKey("MIMEtype")) {
						track.MIMEtype = imageTrack.get("MIMEtype");
					}
					if (imageTrack.containsKey("height")) {
						// Unlike the banner sizes, non-numeric track sizes fall back to 0 instead
						// of throwing.
						Integer h = tryParse(imageTrack.get("height"));
						if (h != null)
							track.height = h;
						else
							track.height = 0;
					}
					if (imageTrack.containsKey("width")) {
						Integer w = tryParse(imageTrack.get("width"));
						if (w != null)
							track.width = w;
						else
							track.width = 0;
					}
					result.add(track);
				}
			}
		}
		return result;
	}

	/**
	 * Returns null for non-numeric text and for null, since both raise NumberFormatException.
	 */
	private static Integer tryParse(String text) {
		Integer temp = null;
		try {
			temp = new Integer(text);
		} catch (NumberFormatException nfe) {
			// not a number, return null
		}
		return temp;
	}
}
