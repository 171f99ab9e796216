/*
 * Holds one subtitle track; initialize falls back to "en" when Languages does not know the given
 * language, then looks up its display name.
 */
package com.calbeto.pdk.smil.api.shared.data;

public class Subtitles {
	public String name; //LabelStr for language
	public String URL;
	public String language; 	
	public String MIMEType; //Optional
	public boolean embedded; //Optional
	public boolean videoTrack; //Optional
	
	
	public void initialize(String url, String language, String mimeType){
		// This shorter form marks the track as neither embedded nor a video track.
		initialize(url, language, mimeType, false, false);
	}
	public void initialize(String url, String language, String mimeType, boolean embedded, boolean videoTrack){
		boolean languageExists = Languages.getInstance().exists(language); 
		String lang = (languageExists == false) ? "en" : language; 
		
		this.URL = url;
		this.language = lang;
		if (this.language != null)
			this.name = Languages.getInstance().getName(this.language);

		this.MIMEType = mimeType;
		this.embedded = embedded; 
		this.videoTrack = videoTrack; 
	}
}
