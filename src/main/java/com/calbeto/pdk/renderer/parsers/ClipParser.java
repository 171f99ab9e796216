/*
 * Turns a BaseClip, optionally with a Chapter, into a playable Clip and decides which stream type
 * the player should use for it. The single shared instance builds the Clip in doCreateClip. Timing
 * is copied from the chapter, from the whole media length, or from the base clip's begin and end;
 * the ad pattern and URL are copied after that. Stream type is settled in two steps.
 * lookUpStreamType maps the declared MIME type and reports whether that answer is final, and only
 * when it is not does discoverStreamType refine it from the URL, its query-free path and RTMP
 * checks.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Chapter;
import com.calbeto.pdk.smil.api.shared.data.Clip;

public class ClipParser {
    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance always
     * returns this one object.
     */
    private static ClipParser instance = new ClipParser();
    private final StringUtil stringUtil = new StringUtil();

    public static ClipParser getInstance() {
        return instance;
    }

    private ClipParser() {    }

    /**
     * Same as the two-argument form with a null chapter, so the clip's timing comes from the base
     * clip alone.
     */
    public Clip createClipFromBaseClip( BaseClip baseClip) {
        return createClipFromBaseClip(baseClip, null);
    }

    public Clip createClipFromBaseClip( BaseClip baseClip, Chapter chapter) {

        Clip clip = doCreateClip(baseClip, chapter);
        return clip;
    }

    private Clip doCreateClip( BaseClip bc, Chapter chapter) {
        // Stays 0 unless the base clip has a positive begin, so an ad window with only an end
        // starts at the top of the media.
        int startTime = 0;

        Clip clip = new Clip();
        clip.setBaseClip(bc);
        clip.setMediaLength(bc.getReleaseLength());
        // With a chapter, title and all timing come from the chapter, while the media length stays
        // the full release length set above.
        if (chapter != null) {
            clip.setChapter(chapter);
            clip.setTitle(chapter.getTitle());
            clip.setStartTime(chapter.getStartTime());
            clip.setEndTime(chapter.getEndTime());
            clip.setLength(chapter.getLength());
        }
        else {
            if (!clip.isAd()) {
                    // no chapter given: the whole media becomes a single chapter
                    Chapter chp = new Chapter();
                    chp.setStartTime(0);
                    chp.setEndTime(clip.getMediaLength());
                    clip.setTitle(bc.getTitle());
                    clip.setStartTime(chp.getStartTime());
                    clip.setEndTime(chp.getEndTime());
                    clip.setLength(chp.getLength());
                    clip.setChapter(chp);

            } else if (bc.getClipEnd() > 0 || bc.getClipBegin() > 0) {


                // Reached only when the branch above is not taken and the base clip has a positive
                // begin or end. For example, begin 10, end 0 and release length 40 give start 10,
                // end 40 and length 30. With neither value, no timing is set here.
                if (bc.getClipBegin() > 0) {
                    startTime = bc.getClipBegin();
                }

                clip.setStartTime(startTime);
                clip.setEndTime(bc.getClipEnd() > 0 ? bc.getClipEnd() : bc.getReleaseLength());
                clip.setLength(clip.getEndTime() - clip.getStartTime());

            }
        }

        clip.setAdPattern(bc.getAdPattern());


        clip.setURL(bc.getURL());

        // The URL has to be set on the clip first, because discoverStreamType reads it back
        // through clip.getURL().
        boolean isFound = lookUpStreamType(clip);


        // A false result means the MIME type gave only a provisional type, such as
        // flashVideoUnknown, mp3 or unknown, which the URL checks then refine.
        if (!isFound) {

            discoverStreamType(clip);
        }

        return clip;
    }

    /**
     * Maps the base clip's MIME type to a stream type and returns whether that type is final. A
     * null type leaves the stream type untouched and returns true, so no URL discovery follows.
     * windowsMedia, moveNetworks and the image/jpeg case also return true. MP4-family,
     * Flash/SMIL/XML, audio/mpeg and every other type return false.
     */
    private boolean lookUpStreamType( Clip clip) {
        boolean isFound = true;
        BaseClip bc = clip.getBaseClip();
        if (clip.getStreamType() != null && (clip.isSwitchingStream())) {
            isFound = true;
            //do nothing
        }

        else {
            String type = bc.getType();

            if (type != null) {
                if ( "video/x-ms-asf".equals(type) || "application/ism+xml".equals(type)) {

                    clip.setStreamType("windowsMedia");

                } else if ("video/quicktime".equals(type) || "audio/3gpp2".equals(type)
                        || "audio/mp4".equals(type) || "video/mp4".equals(type) || "audio/3gpp".equals(type)) {
                    clip.setStreamType("flashVideoUnknownMP4");
                    isFound = false;
                } else if ( "application/x-shockwave-flash".equals(type) || "video/x-flv".equals(type)
                        || "text/xml".equals(type) || "application/smil".equals(type) || "application/smil+xml".equals(type)) {
                    clip.setStreamType("flashVideoUnknown");
                    isFound = false;
                } else if ("video/x-qmx".equals(type)) {
                    clip.setStreamType("moveNetworks");


                } else if ("audio/mpeg".equals(type)) {
                    clip.setStreamType("mp3");
                    isFound = false;
                }

                else if ("image/jpeg".equals(type)) {
                    // A JPEG is marked unknown but counts as found, so discovery does not
                    // reclassify it.
                    clip.setStreamType("unknown");
                    isFound = true;
                }

                else
                {
                    isFound = false;
                    clip.setStreamType("unknown");
                }


            }
        }

        return isFound;
    }

    /**
     * Refines a provisional stream type from the clip URL. A "{break}" marker splits the URL into
     * a base part and a file part; otherwise the base clip's base URL serves as the base. The
     * query string is cut off before any extension checks.
     */
    private void discoverStreamType( Clip clip) {
        String modUrl;

        BaseClip bc = clip.getBaseClip();
        String metabase = bc.getBaseURL();
        String[] mp4Extentions = {".f4v", ".f4p", ".f4a", ".f4b", ".mp4", ".m4v", ".m4a", ".aac", ".acp", ".mov", ".qt",
                ".3gp2", ".3gp", ".3g2"};

        String url = clip.getURL();
        int breakIndex = url.indexOf("{break}");

        if (breakIndex >= 0) {
            // the part before "{break}" is the base, the part after is the file
            metabase = url.substring( 0, breakIndex);
            url = url.substring(breakIndex + 7);
        }

        int idx = url.indexOf("?");
        if (idx < 0) {
            modUrl = url;
        } else {
            modUrl = url.substring(0, idx);
        }


        String st = clip.getStreamType();
        if ("unknown".equals(st) ) {
            if (stringUtil.contains(modUrl, new String[]{".mp3", ".m3u"}, modUrl.length() - 5)) {
                clip.setStreamType("mp3");

            } else if (stringUtil.contains(modUrl, new String[]{".wmv", ".wma", ".wvx",
                    ".wax", ".asf", ".asx", ".ism/Manifest", "isml/Manifest"}, modUrl.length() - 14) || modUrl.indexOf("mms://") == 0) {
                clip.setStreamType("windowsMedia");
            } else if (stringUtil.contains(modUrl, new String[]{".qmx", ".qvt"}, modUrl.length() - 5)) {
                clip.setStreamType("moveNetworks");
            }
        }

        // An mp3 clip becomes mp3Streaming when its own URL is RTMP, or when the base is RTMP and
        // the base clip's URL is relative.
        if ("mp3".equals(st)) {

            if (stringUtil.isRTMP(clip.getURL()) || ((stringUtil.isRTMP(metabase)) && stringUtil.isRelative(bc.getURL()))) {

                clip.setStreamType("mp3Streaming");
            }

        } else if ("flashVideoUnknown".equals(st) ||
                "flashVideoUnknownMP4".equals(st) || "unknown".equals(st)) {

            // Streaming applies in the same two RTMP cases as the mp3 branch above; any other URL
            // is treated as progressive download.
            if (!stringUtil.isRTMP(clip.getURL()) && !(stringUtil.isRTMP(metabase) && stringUtil.isRelative(bc.getURL()))) {

                clip.setStreamType("flashVideoProgressive");
            } else {

                // MP4 streaming is chosen either by an MP4-family extension in the query-free path
                // or because the MIME type already marked the clip as MP4.
                if (stringUtil.contains(modUrl, mp4Extentions, modUrl.length() - 5) || "flashVideoUnknownMP4".equals(clip.getStreamType())) {


                    clip.setStreamType("flashVideoStreamingMP4");
                } else {


                    clip.setStreamType("flashVideoStreaming");

                }

            }

        }
    }

}
