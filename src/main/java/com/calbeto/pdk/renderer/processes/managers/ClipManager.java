package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.CategoryInfo;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.HyperLink;
import com.calbeto.pdk.smil.api.shared.data.NameSpace;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.Rating;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Processes all of the BaseClip and Playlist objects
 */
public class ClipManager {

    /**
     * Injected decoder for rating parts and tracking values; if it is not injected, parsing any
     * ratings or key=value tracking pairs throws NullPointerException.
     */
    @Inject
    IUrlDecoder decoder;
    StringUtil stringUtil = new StringUtil();

    public Playlist processPlayList(Playlist playlist) {

        Playlist pl = playlist;

        /*
         * find the first BaseClip carrying tracking data or a copyright
         */
        int numClips = playlist.getBaseClips().size();
        boolean foundTrackingData = false;
        boolean foundTrackingDataInCopyright = false;
        BaseClip bc = null;

        for (BaseClip baseClip : playlist.getBaseClips()) {
            BaseClipRaw raw = baseClip.getRawData();
            if (raw.trackingData != null && !raw.trackingData.isEmpty()) {
                foundTrackingData = true;
            }
            if (raw.copyright != null && !raw.copyright.isEmpty()) {
                foundTrackingDataInCopyright = true;
            }
            if (foundTrackingData || foundTrackingDataInCopyright) {
                bc = baseClip;
                break;
            }
        }

        if (bc != null) {
            // get the tracking data
            Map<String, Object> tracking;
            if (foundTrackingData) {
                tracking = parseTrackingData(bc.getRawData().trackingData, false);
                bc.setTrackingData(bc.getRawData().trackingData);
            } else {
                tracking = parseTrackingData(bc.getRawData().copyright, true);
            }

            // process the tracking data
            if (tracking.containsKey("d")) {
                // "d" and "pd" must be decimal longs, and "pd" goes through Date(long), which
                // reads it as milliseconds since the epoch. Every value here is cast to String, so
                // each key must hold a single value rather than an array.
                pl.setCurrentDate(Long.parseLong((String) tracking.get("d")));
            }
            if (tracking.containsKey("prid")) {
                pl.setPlaylistID((String) tracking.get("prid"));
            }
            if (tracking.containsKey("un")) {
                pl.setUserName((String) tracking.get("un"));
            }
            if (tracking.containsKey("cc")) {
                pl.setCountryCode((String) tracking.get("cc"));
            }
            if (tracking.containsKey("rc")) {
                pl.setRegionCode((String) tracking.get("rc"));
            }
            if (tracking.containsKey("p")) {
                pl.setFeed((String) tracking.get("p"));
            }
            if (tracking.containsKey("af")) {
                pl.setAffiliate((String) tracking.get("af"));
            }
            if (tracking.containsKey("pl")) {
                pl.setPlayer((String) tracking.get("pl"));
            }
            if (tracking.containsKey("br")) {
                pl.setBrowser((String) tracking.get("br"));
            }
            if (tracking.containsKey("os")) {
                pl.setOperatingSystem((String) tracking.get("os"));
            }
            if (tracking.containsKey("c")) {
                pl.setCid((String) tracking.get("c"));
            }
            if (tracking.containsKey("aid")) {
                pl.setAccountID((String) tracking.get("aid"));
            }
            if (tracking.containsKey("do")) {
                pl.setDomain((String) tracking.get("do"));
            }
            if (tracking.containsKey("ip")) {
                pl.setIpAddress((String) tracking.get("ip"));
            }
            if (tracking.containsKey("mediaPid")) {
                pl.setMediaPID((String) tracking.get("mediaPid"));
            }
            if (tracking.containsKey("pd")) {
                pl.setAirdate(new Date(Long.parseLong((String) tracking.get("pd"))));
            }
            if (tracking.containsKey("bc")) {
                pl.setCustomerCode((String) tracking.get("bc"));
            }
            if (tracking.containsKey("pid")) {
                pl.setReleasePID((String) tracking.get("pid"));
            }
        }

        return pl;
    }

    public BaseClip processBaseClip(BaseClip baseClip) {

        BaseClip bc = baseClip;

        BaseClipRaw raw = bc.getRawData();

        //
        // Duration
        if (raw.dur != null) {
            // Strips an "ms" suffix, so "5000ms" becomes 5000. The check is > 0, so text starting
            // with "ms" keeps it and fails to parse, as does any other unit such as "5s".
            String dur = raw.dur;
            int msLoc = dur.indexOf("ms");
            if (msLoc > 0) {
                dur = dur.substring(0, msLoc);
            }
            bc.setReleaseLength(Integer.parseInt(dur));
            bc.setTrueLength(bc.getReleaseLength());
        }

        //
        // overlays
        if (raw.tags != null && "overlay".equals(raw.tags.toLowerCase())) {
            // The match ignores case, so "Overlay" also sets the flag; nothing here ever clears
            // it.
            bc.setOverlay(true);
        }

        //
        // moreInfo
        if (raw.moreInfo != null) {
            Map<String, String> mi = raw.moreInfo;
            // A link is built only when href is present; alt, target and a single click-tracking
            // URL are optional, and the link takes the clip's base URL.
            if (mi.get("href") != null) {
                HyperLink hl = new HyperLink();
                hl.href = mi.get("href");
                if (mi.get("alt") != null) {
                    hl.alt = mi.get("alt");
                }
                if (mi.get("target") != null) {
                    hl.target = mi.get("target");
                }
                if (mi.get("tracking") != null) {
                    hl.clickTrackingUrls.add(mi.get("tracking"));
                }

                hl.baseURL = bc.getBaseURL();

                bc.setMoreInfo(hl);
            }
        }

        //
        // ratings & categories
        if (raw.categories != null && raw.categories.length() > 0) {
            List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
            // Category text is split on commas but, unlike ratings, is not decoded.
            String[] rawCats = raw.categories.split(",");
            String category;
            for (String rawCat : rawCats) {
                String scheme = "";
                category = rawCat;
                // The scheme is the text before the second-to-last colon, e.g. "a:b:c" gives
                // scheme "a" and name "b". With one colon or none, the scheme stays empty.
                int split = rawCat.lastIndexOf(":");
                if (split >= 0) {
                    category = rawCat.substring(split + 1);
                    rawCat = rawCat.substring(0, split);
                    int index = rawCat.lastIndexOf(":");
                    if (index >= 0) {
                        category = rawCat.substring(index + 1);
                        scheme = rawCat.substring(0, index);
                    }
                }
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.setScheme(scheme);
                categoryInfo.setName(category);
                categories.add(categoryInfo);
            }
            bc.setCategories(categories);
        }

        if (raw.ratings != null && raw.ratings.length() > 0) {
            List<Rating> ratings = new ArrayList<Rating>();
            String[] rawRats = raw.ratings.split(",");
            String scheme;
            String rating;
            List<String> subRatings;
            for (String rawRat : rawRats) {
                // An entry with exactly one colon gives a scheme and a rating; any other count
                // leaves the scheme null and keeps only the first part, so "a:b:c" yields rating
                // "a".
                String[] split = rawRat.split(":");
                subRatings = null;
                if (split.length == 2) {
                    scheme = decoder.decodeComponent(split[0]);
                    rating = decoder.decodeComponent(split[1]);
                } else {
                    scheme = null;
                    rating = decoder.decodeComponent(split[0]);
                }
                // The raw list was already split on commas, so a comma can appear here only if
                // decodeComponent produced it. A decoded "TV-14 D,L" gives rating "TV-14" and
                // sub-ratings [D, L], taken from the text after the first space with all spaces
                // removed.
                if (rating.indexOf(" ") >= 0 && rating.indexOf(",") >= 0) {
                    String[] subs = rating.substring(rating.indexOf(" ")).replaceAll(" ", "").split(",");
                    subRatings = Arrays.asList(subs);
                    rating = rating.split(" ")[0];
                }

                Rating ratingInfo = new Rating();
                ratingInfo.setScheme(scheme);
                ratingInfo.setRating(rating);
                ratingInfo.setSubRatings(subRatings);
                ratings.add(ratingInfo);
            }
            bc.setRatings(ratings);
        }

        //
        // copyright
        if (raw.copyright != null || raw.trackingData != null) {

            Map<String, Object> trackingData;
            if (raw.trackingData != null) {
                trackingData = (Map<String, Object>) parseTrackingData(raw.trackingData, false);
                bc.setCopyright(raw.copyright);

            } else {
                trackingData = (Map<String, Object>) parseTrackingData(raw.copyright, true);
                bc.setCopyright((String) trackingData.get("copyright"));
            }

            String cr = bc.copyright;

            // the copyright symbol
            String crSymbol = Character.toString('\u00A9');

            // extract the copyright only or make sure it's properly formatted
            // with (c)
            if (cr != null && cr.indexOf("(c)") == -1) {
                // Text without "(c)" gets a "© " prefix; otherwise each "(c)" becomes the symbol,
                // so "(c) Foo" gives "© Foo".
                cr = crSymbol + " " + cr;
            } else if (cr != null) {
                cr = cr.replace("(c)", crSymbol);
            }

            if (cr != null && cr.length() < 3) {
                cr = "";
            }

            bc.setCopyright(cr);

            // Per-clip values apply only when "ci" is present. It is one-based: ci=2 gives
            // smilIndex 1, which picks entries from array-valued l, rid and cid, so l =
            // {"100","200"} gives length 200. An index past the array end throws.
            if (trackingData.get("ci") != null) {
                bc.setSmilIndex(Integer.parseInt((String) trackingData.get("ci")) - 1);

                Object l = trackingData.get("l");
                if (l != null) {
                    if (l instanceof String) {
                        bc.setReleaseLength(Integer.parseInt((String) l));
                        bc.setTrueLength(bc.getReleaseLength());
                    } else if (l instanceof String[]) {
                        bc.setReleaseLength(Integer.parseInt(((String[]) l)[bc.getSmilIndex()]));
                        bc.setTrueLength(bc.getReleaseLength());
                    }
                }

                Object rid = trackingData.get("rid");
                if (rid != null) {
                    if (rid instanceof String) {
                        bc.setReleaseID((String) rid);
                    } else if (rid instanceof String[]) {
                        bc.setReleaseID(((String[]) rid)[bc.getSmilIndex()]);
                    }
                }

                Object cid = trackingData.get("cid");
                if (cid != null) {
                    if (cid instanceof String) {
                        bc.setContentID((String) cid);
                    } else if (cid instanceof String[]) {
                        bc.setContentID(((String[]) cid)[bc.getSmilIndex()]);
                    }
                }

                if (trackingData.containsKey("b")) {
                    bc.setBitrate(Long.parseLong((String) trackingData.get("b")));
                }
            }
        }

        if (raw.width != null) {
            bc.setWidth(Integer.parseInt(raw.width));
        }

        if (raw.height != null) {
            bc.setHeight(Integer.parseInt(raw.height));
        }

        if (raw.contentCustomData != null) {
            bc.setContentCustomData(parseCustomData(raw.contentCustomData));
        }

        if (raw.outletCustomData != null) {
            bc.setOutletCustomData(parseCustomData(raw.outletCustomData));
        }

        if (raw.ownerCustomData != null) {
            bc.setOwnerCustomData(parseCustomData(raw.ownerCustomData));
        }

        return bc;
    }

    /**
     * Builds a CustomData from a flat map: "ns" is split on "$" into two namespace parts, so
     * "p$uri" gives ("p", "uri"), and every other entry becomes a value. An "ns" with no "$"
     * throws ArrayIndexOutOfBoundsException, and text after a second "$" is dropped.
     */
    private CustomData parseCustomData(Map<String, String> map) {
        String ns = map.get("ns");
        NameSpace nameSpace = null;

        if (ns != null) {
            String[] nsArray = ns.split("\\$");
            nameSpace = new NameSpace(nsArray[0], nsArray[1]);
        }

        CustomData customData = new CustomData(nameSpace);

        for (String prop : map.keySet()) {
            if (!"ns".equals(prop)) {
                customData.addValue(prop, map.get(prop));
            }
        }

        return customData;
    }

    private Map<String, Object> parseTrackingData(String tracking, boolean hasCopyright) {
        Map<String, Object> data = new HashMap<String, Object>();
        if (tracking != null && !tracking.isEmpty()) {
            // copyright
            if (tracking.indexOf("|") < 0) {
                // A string with no pipe is never split into pairs, so "ci=1" on its own adds no
                // keys.
                if (hasCopyright) {
                    data.put("copyright", tracking);
                }
            } else {
                String[] datas = tracking.split("\\|");
                if (hasCopyright) {
                    data.put("copyright", datas[0]);
                }
                String[] pair;

                for (int i = 0; i < datas.length; i++) {
                    pair = datas[i].split("=");

                    if (pair.length != 1) {
                        if (pair[1].indexOf(",") > 0) {
                            data.put(pair[0], decoder.decodeQueryString(pair[1]));
                        } else {
                            data.put(pair[0], decoder.decodeQueryString(pair[1]));
                        }
                    }
                }
            }
        }
        return data;
    }
}
