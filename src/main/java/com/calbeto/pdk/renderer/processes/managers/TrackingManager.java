/*
 * Parses a base clip's comma-separated tracking string into TrackingUrl entries and stores them on
 * the clip. Each entry has the form trigger;url, where the trigger is a percentage, a named player
 * action or a time in milliseconds. An entry that cannot be parsed is dropped, and an unparseable
 * time trigger is also logged.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class TrackingManager {

	private final StringUtil stringUtil = new StringUtil();

	
    public TrackingManager() {}


    public BaseClip processBaseClip(BaseClip baseClip) {
        BaseClip bc = baseClip;
        BaseClipRaw raw = bc.getRawData();

        String urls = raw.trackingURLs;
        if (urls != null) {
            bc.setTrackingURLs(this.doProcessTracking(urls));
        }

        return bc;
    }

    private List<TrackingUrl> doProcessTracking(String urls) {
        List<TrackingUrl> trackingUrls = new ArrayList<TrackingUrl>();

        // Because the string is split on commas, no URL may contain a comma, or it would be cut
        // into separate entries.
        String[] trackingPairs = urls.split(",");

        for (String trackingPair : trackingPairs) {
            TrackingUrl trackingUrl = this.getTrackingUrl(trackingPair);
            // A null result marks an entry that getTrackingUrl rejected.
            if (trackingUrl != null) {
                trackingUrls.add(trackingUrl);
            }
        }

        return trackingUrls;
    }


    private TrackingUrl getTrackingUrl(String trackingPair) {

        TrackingUrl trackingUrl = new TrackingUrl();
        // An entry without a semicolon has no parts[1] and throws ArrayIndexOutOfBoundsException;
        // any text after a second semicolon is ignored.
        String[] parts = trackingPair.split(";");
        String trigger = parts[0];
        String url = parts[1];

        // Any % in the trigger makes it a percentage and the last character is stripped, so "25%"
        // gives 25.0; a non-numeric prefix throws NumberFormatException, which is not caught here.
        boolean isPercentage = trigger.indexOf("%") >= 0;

        if (isPercentage) {
            // percentage trigger
            trackingUrl.triggerType = 0;
            trackingUrl.triggerValue = Double.parseDouble(trigger.substring(0, trigger.length() - 1));

            // parseDouble yields NaN only for a literal "NaN%", and that entry is dropped.
            if (Double.isNaN(trackingUrl.triggerValue.doubleValue())) {
                return null;
            }
        } else {
            // action trigger
            trackingUrl.triggerType = 2;

            // Each named action maps to a fixed action code, and names are matched
            // case-sensitively.
            if ("start".equals(trigger)) {
                trackingUrl.triggerValue = 5;
            } else if ("stop".equals(trigger)) {
                trackingUrl.triggerValue = 4;
            } else if ("mute".equals(trigger)) {
                trackingUrl.triggerValue = 0;
            } else if ("pause".equals(trigger)) {
                trackingUrl.triggerValue = 1;
            } else if ("fullscreen".equals(trigger)) {
                trackingUrl.triggerValue = 3;
            } else if ("unpause".equals(trigger)) {
                trackingUrl.triggerValue = 6;
            } else if ("unmute".equals(trigger)) {
                trackingUrl.triggerValue = 8;
            } else if ("close".equals(trigger)) {
                trackingUrl.triggerValue = 7;
            } else if ("acceptInvitation".equals(trigger)) {
                trackingUrl.triggerValue = 9;
            } else if ("click".equals(trigger)) {
                trackingUrl.triggerValue = 10;
            } else if ("complete".equals(trigger)) {
                trackingUrl.triggerValue = 11;
            } else {					
                try {
                	// time trigger in milliseconds
                	Double millis = Double.parseDouble(trigger);
                	trackingUrl.triggerType = 1;
                	trackingUrl.triggerValue = millis;
                } catch (NumberFormatException e) {
            		Debug.get().error("unable to parse trigger type: "+ trigger, this.getClass().getSimpleName());
                    return null;
                }
                
            }

        }

        trackingUrl.URL = url;

        return trackingUrl;
    }


}
