/*
 * Builds one exported BaseClip from the M3U8 lines of a single clip. Raw lines are first turned
 * into typed Line records, and during that pass an ad-start line swaps the builder from the
 * chapter builder to a new ad builder. Only then are the records applied; each line type maps to
 * one setter or list addition, either on the current builder or on its latest companion or overlay
 * ad. makeBaseClip exports whatever the builder holds at the moment it is called.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.renderer.parsers.m3u8.domain.ABaseClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.AdClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.ChapterClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.enums.LineType;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * LineClipGroup wraps an ad or a chapter clip. It interprets m3u8 lines into a clip.
 */
public class LineClipGroup {

    private M3U8ParseUtils utils = new M3U8ParseUtils();
    /**
     * Starts as a chapter builder around the shared chapter clip and is replaced by an ad builder
     * when an ad-start line is seen. It keeps its value across applyClipLines calls.
     */
    ABaseClipBuilder internalClip;
    /**
     * Injected through the setter below; it must be set before any ad-start line is processed.
     */
    private Provider<AdClipBuilder> adClipBuilderProvider;

    public LineClipGroup(BaseClip sharedChapterClip) {
        //this is the baseclip the chapter marker belongs to, and each new subsequent ad belongs to
        internalClip = new ChapterClipBuilder(sharedChapterClip);
    }

    /**
     * Interprets lines and updates the internal clip
     */
    public void applyClipLines(List<String> clipLines) {

        List<Line> internalLines = separateLines(clipLines);
        applyLines(internalLines);

    }

    /**
     * The builder swap happens here, before applyLines runs, so every line in the same call is
     * applied to the ad builder, including lines that came before the ad-start line. Lines whose
     * identifier maps to no LineType are dropped.
     */
    private List<Line> separateLines(List<String> clipLines) {
        List<Line> internalLines = new ArrayList<Line>();
        for (String line: clipLines) {

            LineType identifier = LineType.getByIdentifier(utils.findLineIdentifier(line));
            if (identifier != null) {
                internalLines.add(new Line(identifier, utils.findLineParams(line)));

                if (identifier == LineType.AD_START || identifier == LineType.AD_START2) {
                    // Each ad-start line takes a fresh builder from the provider, so when one call
                    // holds two ad starts, only the last builder receives that call's lines.
                    internalClip = adClipBuilderProvider.get();
                }
            }
        }
        return internalLines;
    }

    @Inject
    public void setAdClipBuilderProvider(Provider<AdClipBuilder> adClipBuilderProvider) {
        this.adClipBuilderProvider = adClipBuilderProvider;
    }


    /**
     * PlaylistFactory calls this after it has set begin and end on the builder returned by
     * getInternalParseClip.
     */
    public BaseClip makeBaseClip() {   // builds the internal clip
        return internalClip.fillExportClip();
    }

    private void applyLines(List<Line> internalLines) {
        for(Line line : internalLines) {
            applyLine(line);
        }
    }

    /**
     * Line types that have no case here, such as the ad-start and clip-end markers, are ignored.
     */
    private void applyLine(Line line) {
        switch (line.type) {
            case AD_ID: { internalClip.setId(line.params); break;}
            case AD_TITLE: {internalClip.setTitle(line.params); break;}
            case AD_DESCRIPTION: {internalClip.setDescription(line.params); break;}

            case AD_IMPRESSION: {internalClip.addImpressionUrl(line.params); break;}
            case AD_TRACKING_CLICK_THROUGH: {internalClip.setClickThrough(line.params); break;}
            case AD_TRACKING_CLICK_TRACKING: {internalClip.setClickTracking(line.params); break;}
            case AD_TRACKING_CUSTOM_CLICK: {internalClip.addClickCustom(line.params); break;}
            case AD_TRACKING_VIDEO_EVENT: {internalClip.addTrackingEvent(line.params); break;}
            case AD_TRACKING_AD_BREAK_TRACKING: {internalClip.addTrackingAdBreak(line.params); break;}

            // The flag is set by the line's presence alone; its params are not read.
            case IS_EXCEPTION: {internalClip.setError(true); break;}
            case EXCEPTION_NAME: {internalClip.setExceptionName(line.params); break;}
            case EXCEPTION_TITLE: {internalClip.setExceptionTitle(line.params); break;}
            case EXCEPTION_DESCRIPTION: {internalClip.setExceptionDescription(line.params); break;}
            case EXCEPTION_CODE: {internalClip.setExceptionCode(line.params); break;}

            // Each clip-time line passes its params to addDuration, and PlaylistFactory later
            // reads the result through getDuration.
            case START_ADD_CLIP_TIME: {internalClip.addDuration(line.params); break;}

            // The companion lines below call getLatestCompanionAd rather than naming a companion,
            // so their order relative to INIT lines decides which companion they modify.
            case COMPANION_INIT: {internalClip.startNewCompanionAd(line.params); break;}
            case COMPANION_STATIC_RESOURCE: {
                // Params are a comma-separated key=value list. For
                // "CREATIVETYPE=image/png,URL=a.png", the creative type is image/png and the
                // resource URL is a.png.
                Map<String,String> compStatRes = utils.makeKeyValueMap(line.params);
                internalClip.getLatestCompanionAd().setCreativeType(compStatRes.get("CREATIVETYPE"), compStatRes.get("URL")); break; }
            case COMPANION_IFRAME_RESOURCE: {internalClip.getLatestCompanionAd().setIFrameResource(line.params); break;}
            case COMPANION_HTML_RESOURCE: {internalClip.getLatestCompanionAd().setHtmlResource(line.params); break;}
            case COMPANION_ALT_TEXT: {internalClip.getLatestCompanionAd().setAltText(line.params); break;}
            case COMPANION_CLICK_THROUGH: {internalClip.getLatestCompanionAd().setClickThrough(line.params); break;}
            case COMPANION_CLICK_TRACKING: {internalClip.getLatestCompanionAd().addClickTracking(line.params); break;}
            case COMPANION_TRACKING: {internalClip.getLatestCompanionAd().addTrackingUrl(line.params); break;}


            // Non-linear lines follow the same pattern as companion lines, using
            // getLatestOverlayAd.
            case NON_LINEAR_INIT: {internalClip.startNewOverlayAd(line.params); break;}
            case NON_LINEAR_STATIC_RESOURCE: {
                Map<String,String> overLCompStatRes = utils.makeKeyValueMap(line.params);
                internalClip.getLatestOverlayAd().setCreativeType(overLCompStatRes.get("CREATIVETYPE"), overLCompStatRes.get("URL")); break; }
            case NON_LINEAR_IFRAME_RESOURCE: {internalClip.getLatestOverlayAd().setIFrameResource(line.params); break;}
            case NON_LINEAR_HTML_RESOURCE: {internalClip.getLatestOverlayAd().setHtmlResource(line.params); break;}
            case NON_LINEAR_ALT_TEXT: {internalClip.getLatestOverlayAd().setAltText(line.params); break;}
            case NON_LINEAR_CLICK_THROUGH: {internalClip.getLatestOverlayAd().setClickThrough(line.params); break;}
            case NON_LINEAR_CLICK_TRACKING: {internalClip.getLatestOverlayAd().addClickTracking(line.params); break;}
            case NON_LINEAR_TRACKING: {internalClip.getLatestOverlayAd().addTrackingUrl(line.params); break;}


        }
    }

    public ABaseClipBuilder getInternalParseClip() {
        return internalClip;
    }




    /**
     * Pairs a recognized line type with the text that follows the line's first colon.
     */
    private class Line {
        LineType type;
        String params;

        public Line(LineType type, String params) {
            this.type = type;
            this.params = params;
        }
    }


}
