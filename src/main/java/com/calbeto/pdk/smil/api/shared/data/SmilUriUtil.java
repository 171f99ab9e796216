package com.calbeto.pdk.smil.api.shared.data;

public class SmilUriUtil {

	public boolean isRTMP(String uri){
		// Case-sensitive prefix check, so "RTMP:" is false and "rtmps" is true.
		return (uri != null && !"".equals(uri) && uri.indexOf("rtmp") == 0);
	}

	public boolean isRelative(String uri){
		boolean relative = false;

		//treated as absolute only if a "://" separator appears within the first few characters
		if (uri != null && !"".equals(uri) && uri.indexOf("urn:") != 0) {
			int separatorIndex = uri.indexOf("://");
			if (separatorIndex > 6 || separatorIndex < 0) {
				relative = true;
			}
		}
		return relative;
	}

}
