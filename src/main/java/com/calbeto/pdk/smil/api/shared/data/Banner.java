/*
 * Holds banner ad data on top of HyperLink, sends its impression URLs at most once, and prefixes a
 * relative source with a non-RTMP base URL.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

public class Banner extends HyperLink {

	private final SmilUriUtil smilUriUtil = new SmilUriUtil();
	public String src = "";
	public String content = "";
	public String region = "";
	public String bannerType = "";
	public Number bannerWidth = 0.0;
	public Number bannerHeight = 0.0;
	public Number bannerSize = 0.0;
	public String guid;
	public boolean isMaxSize = false;
	public boolean loaded = false;
	public boolean discarded = false;

	public List<String> impressionUrls = new ArrayList<String>();

	public void trackImpression() {
		if(impressionUrls != null && impressionUrls.size() > 0) {
			for(String url : impressionUrls) {
				sendUrl(url);
			}
			// Clearing the list makes a second trackImpression call send nothing.
			impressionUrls.clear();
		}
	}

	private void sendUrl(String url) {
	}

	public void mergeBaseURL(String bu) {
		if(bu != null && !bu.isEmpty() && 
				(!smilUriUtil.isRTMP(bu) && smilUriUtil.isRelative(src))) {
			// Plain concatenation, so bu must end with its own separator when one is needed.
			src = bu + src;
		}
	}

}
