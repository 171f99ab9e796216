/*
 * Maps HLS playlist tag names to constants, each carrying the tag text and a human-readable
 * description. A static map, filled once when the enum class loads, turns a tag name back into its
 * constant through getByIdentifier, which returns null for any name not listed. Keys are the exact
 * strings given to the constructors, so a lookup must use the same case and carry no extra
 * characters around the tag. The identifiers listed are all distinct, so no constant shadows
 * another in the map.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.enums;

import java.util.HashMap;
import java.util.Map;

public enum LineType {
    AD_ID("EXT-X-VAST-ID","Ad Id"),
    AD_TITLE("EXT-X-VAST-TITLE","Title String"),
    AD_DESCRIPTION("EXT-X-VAST-DESCRIPTION","Description String"),
    AD_ERROR("EXT-X-VAST-ERROR","Error URL"),
    AD_START("EXT-X-VAST-VIDEO","Ad Video Identifier"),
	AD_START2("ANVATO-AD-BREAK","Ad Video Identifier"),
    TIMELINE_GAP("EXT-X-TP-SOURCE-TIMELINE-GAP","Timeline Gap"),
    AD_TRACKING_CLICK_THROUGH("EXT-X-VAST-VIDEO-CLICK-THROUGH","Click through tracking URL, goes into moreInfo href"),
    AD_TRACKING_CLICK_TRACKING("EXT-X-VAST-VIDEO-CLICK-TRACKING","Click tracking URL"),
    AD_TRACKING_CUSTOM_CLICK("EXT-X-VAST-VIDEO-CUSTOM-CLICK","Custom click through tracking, last one "),
    AD_TRACKING_VIDEO_EVENT("EXT-X-VAST-VIDEO-TRACKING","Video Tracking, event type and tracking url"),
    AD_IMPRESSION("EXT-X-VAST-IMPRESSION","Same as VAST-VIDEO-TRACKING, but always attached to a 'start' event"),
    AD_TRACKING_AD_BREAK_TRACKING("EXT-X-VMAP-AD-BREAK-TRACKING","Video Tracking"),
    COMPANION_INIT("EXT-X-VAST-COMPANION","Companion Ad init tag, only interested in id, width, height although it has more values"),
    COMPANION_STATIC_RESOURCE("EXT-X-VAST-COMPANION-STATIC-RESOURCE","Companion CreativeType and URL"),
    COMPANION_IFRAME_RESOURCE("EXT-X-VAST-COMPANION-IFRAME-RESOURCE","Companion iFrame url for banner source"),
    COMPANION_HTML_RESOURCE("EXT-X-VAST-COMPANION-HTML-RESOURCE","Companion Html content"),
    COMPANION_ALT_TEXT("EXT-X-VAST-COMPANION-ALT-TEXT","Companion Alt text"),
    COMPANION_CLICK_THROUGH("EXT-X-VAST-COMPANION-CLICK-THROUGH","Companion click through url"),
    COMPANION_CLICK_TRACKING("EXT-X-VAST-COMPANION-CLICK-TRACKING","Companion click tracking urls"),
    COMPANION_TRACKING("EXT-X-VAST-COMPANION-TRACKING","Companion tracking event type and url"),
    COMPANION_AD_PARAMETERS("EXT-X-VAST-COMPANION-AD-PARAMETERS","???"),
    NON_LINEAR_INIT("EXT-X-VAST-NON-LINEAR","Overlay Ad init tag, only interested in id, width, height although it has more values"),
    NON_LINEAR_STATIC_RESOURCE("EXT-X-VAST-NON-LINEAR-STATIC-RESOURCE","Overlay CreativeType and URL"),
    NON_LINEAR_IFRAME_RESOURCE("EXT-X-VAST-NON-LINEAR-IFRAME-RESOURCE","Overlay iFrame url for banner source"),
    NON_LINEAR_HTML_RESOURCE("EXT-X-VAST-NON-LINEAR-HTML-RESOURCE","Overlay Html content"),
    NON_LINEAR_ALT_TEXT("EXT-X-VAST-NON-LINEAR-ALT-TEXT","Overlay Alt text"),
    NON_LINEAR_CLICK_THROUGH("EXT-X-VAST-NON-LINEAR-CLICK-THROUGH","Overlay click through url"),
    NON_LINEAR_CLICK_TRACKING("EXT-X-VAST-NON-LINEAR-CLICK-TRACKING","Overlay click tracking urls"),
    NON_LINEAR_TRACKING("EXT-X-VAST-NON-LINEAR-TRACKING","Overlay tracking event type and url"),
    NON_LINEAR_AD_PARAMETERS("EXT-X-VAST-NON-LINEAR-AD-PARAMETERS","???"),
    IS_EXCEPTION("EXT-X-TP-IS-EXCEPTION","True or false, is exception"),
    EXCEPTION_NAME("EXT-X-TP-EXCEPTION","Exception name"),
    EXCEPTION_TITLE("EXT-X-TP-TITLE","Exception title"),
    EXCEPTION_DESCRIPTION("EXT-X-TP-DESCRIPTION","Exception description"),
    EXCEPTION_CODE("EXT-X-TP-RESPONSE-CODE","Exception response code"),
    START_ADD_CLIP_TIME("EXTINF","Length of next segment"),
    CLIP_END("EXT-X-DISCONTINUITY","Finish current ad/chapter clip"),
    CLIP_END2("EXT-X-ENDLIST","Finish playlist"),
    ;

    private final String identifier;
    private final String description;
    /**
     * Reverse index from tag text to constant. It is filled in the static block rather than the
     * constructor because enum constants are built before this static field is initialised, so a
     * constructor would still see it as null.
     */
    private static Map<String,LineType> identifierToLineTypeMap = new HashMap<String, LineType>();

    static{
        // Adds one entry per constant in declaration order; if two constants shared an identifier,
        // the later one would stay in the map.
        for(LineType lineType : LineType.values()){
            identifierToLineTypeMap.put(lineType.identifier,lineType);
        }
    }

    /**
     * The first argument becomes the identifier used as the lookup key; the description plays no
     * part in lookup.
     */
    private LineType(String name,String description) {
        this.identifier = name;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Plain map lookup: "EXTINF" gives START_ADD_CLIP_TIME, while "extinf" or an unknown tag gives
     * null, so callers must handle null.
     */
    public static LineType getByIdentifier(String identifier){
        return identifierToLineTypeMap.get(identifier);
    }
}
