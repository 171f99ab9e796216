package com.calbeto.adk.plugins.ads.freewheel.shared.util;

/**
 * AdType represents the type of ad based on its index into the list of ads:
 * <ul>
 * <li>Any ads with index less than the first idx of a non-ad are of type PREROLL.</li>
 * <li>Any ads with index greater than the last ad index of a non-ad are of type POSTROLL.</li>
 * <li>All other ads are of type MIDROLL.</li>
 * </ul>
 */
public enum AdType{
	/**
	 * PlaylistAdUtil keeps a separate zero-based slot counter for each of these values.
	 */
	PREROLL, MIDROLL, POSTROLL
}
