/*
 * Holds the state of one clip as it plays: times, lengths, bitrates, load and rebuffering figures,
 * and flags. It shares its banners, ad status and URL rule with the BaseClip it points to. The
 * base clip must be set before setMediaTime, setURL, getBanners, isAd or transferValues run, since
 * each of these dereferences it. Media time is kept in two fields that getMediaTime reconciles,
 * and markOffset derives the offset from the stored media time and the start time. transferValues
 * copies another clip's values into this one only when both ids match and the base clips accept
 * the same transfer.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

/**
 * Implement a clip
 */
@SuppressWarnings({"UnusedDeclaration"})
public class Clip {

    protected AdPattern adPattern;
    // Dereferenced without a null check by getBanners, setMediaTime, setURL, isAd and
    // transferValues, so each of those throws NullPointerException until setBaseClip has been
    // called.
    protected BaseClip baseClip;  // This is a pointer back to the base clip
    protected Chapter chapter;
    protected int clipIndex;
    protected int connectionBitrate;
    // Written together with mediaTime by setMediaTime; getMediaTime prefers it only when it is
    // positive and the two differ.
    protected int currentMediaTime;
    protected int endTime = 0;

    protected boolean hasOverlayLayer;
    protected boolean hasPlayed;
    // Every clip gets a fresh SmilDataId string at construction, and transferValues compares these
    // ids to decide whether two clips describe the same clip.
    protected String id = new SmilDataId().toString();

    protected boolean isExternal;
    protected boolean isIncompatible;
    protected int length;
    protected int lengthPlayed;
    protected Clip linkedClip;
    protected int loadTime;
    protected int mediaLength;
    protected int mediaTime;

    protected int offset;
    protected String pid;
    protected int rebufferingTime;
    protected String releasePid;
    protected boolean switchingStream;
    protected String title;
    protected int trueBitrate;
    protected int trueLength;

    protected int startTime = 0;
    protected String streamType;

    protected String URL;
    protected boolean wasWrapped;

    public BaseClip getBaseClip() {
        return baseClip;
    }

    public void setBaseClip(BaseClip baseClip) {
        this.baseClip = baseClip;
    }

    // Returns the base clip's own list object rather than a copy, so changes made through it show
    // in every clip that shares that base clip.
    public List<Banner> getBanners() {
        return baseClip.banners;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isHasOverlayLayer() {
        return hasOverlayLayer;
    }

    public void setHasOverlayLayer(boolean hasOverlayLayer) {
        this.hasOverlayLayer = hasOverlayLayer;
    }

    public boolean hasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public String getId() {
        return id;
    }

    // The given id is passed through SmilDataId before it is stored, so getId returns that type's
    // string form, which need not be the raw argument.
    public void setId(String id) {
        this.id = new SmilDataId(id).toString();
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public boolean isIncompatible() {
        return isIncompatible;
    }

    public void setIncompatible(boolean incompatible) {
        isIncompatible = incompatible;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(int mediaLength) {
        this.mediaLength = mediaLength;
    }

    // Example: mediaTime 4000 and currentMediaTime 6500 give 6500; a currentMediaTime of 0 or
    // below, or one equal to mediaTime, gives 4000.
    public int getMediaTime() {
        // Prefer the current media time when it is positive and differs from the stored one
        return mediaTime != currentMediaTime && currentMediaTime > 0 ? currentMediaTime : mediaTime;
    }

    // Sets both time fields to the same value, so right after this call getMediaTime returns
    // exactly mediaTime. The base clip must already be set, and this clip's own lengthPlayed field
    // is left untouched.
    public void setMediaTime(int mediaTime) {
        currentMediaTime = mediaTime;
        this.mediaTime = mediaTime;
        // Keep the base clip's played length in step
        baseClip.setLengthPlayed(mediaTime);
    }

    public Clip getLinkedClip() {
        return linkedClip;
    }

    public void setLinkedClip(Clip linkedClip) {
        this.linkedClip = linkedClip;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getReleasePid() {
        return releasePid;
    }

    public void setReleasePid(String releasePid) {
        this.releasePid = releasePid;
    }

    public boolean isSwitchingStream() {
        return switchingStream;
    }

    public void setSwitchingStream(boolean switchingStream) {
        this.switchingStream = switchingStream;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getURL() {
        return URL;
    }

    // The stored URL is whatever the base clip's computeUrl returns for the argument, so getURL
    // may differ from what was passed in, and the base clip must be set first.
    public void setURL(String URL) {
        this.URL = baseClip.computeUrl(URL);
    }

    public boolean getWasWrapped() {
        return wasWrapped;
    }

    public void setWasWrapped(boolean wasWrapped) {
        this.wasWrapped = wasWrapped;
    }

    public int getConnectionBitrate() {
        return connectionBitrate;
    }

    public void setConnectionBitrate(int connectionBitrate) {
        this.connectionBitrate = connectionBitrate;
    }

    public int getLengthPlayed() {
        return lengthPlayed;
    }

    public void setLengthPlayed(int lengthPlayed) {
        this.lengthPlayed = lengthPlayed;
    }

    public int getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(int loadTime) {
        this.loadTime = loadTime;
    }

    public int getRebufferingTime() {
        return rebufferingTime;
    }

    public void setRebufferingTime(int rebufferingTime) {
        this.rebufferingTime = rebufferingTime;
    }

    public int getTrueBitrate() {
        return trueBitrate;
    }

    public void setTrueBitrate(int trueBitrate) {
        this.trueBitrate = trueBitrate;
    }

    public int getTrueLength() {
        return trueLength;
    }

    public void setTrueLength(int trueLength) {
        this.trueLength = trueLength;
    }

    public boolean isAd() {
        return this.baseClip.isAd();
    }

    public AdPattern getAdPattern() {
        return adPattern;
    }

    public void setAdPattern(AdPattern adPattern) {
        this.adPattern = adPattern;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Uses the stored mediaTime field, not getMediaTime, so a differing currentMediaTime is
    // ignored. Example: mediaTime 12000 and startTime 10000 give an offset of 2000; a media time
    // before the start gives a negative offset.
    public void markOffset() {
        offset = mediaTime - startTime;
    }

    // Copies another clip's values into this one and returns true, or changes nothing and returns
    // false. The id test runs first, so the base clips are asked to transfer only when the ids
    // match, and a null argument throws NullPointerException. adPattern, chapter, clipIndex,
    // linkedClip, the base clip reference and the id itself are not copied.
    public Boolean transferValues ( Clip clip ) {

        Boolean rc = false;

        if ( ( clip.getId().equals( this.getId() ) ) &&
             ( this.getBaseClip().transferValues( clip.getBaseClip() ) ) ) {

            this.setConnectionBitrate(clip.getConnectionBitrate());
            this.setEndTime(clip.getEndTime());
            this.setExternal(clip.isExternal());
            this.setHasOverlayLayer(clip.isHasOverlayLayer());
            this.setHasPlayed(clip.hasPlayed());
            this.setIncompatible(clip.isIncompatible());
            this.setLength(clip.getLength());
            this.setLengthPlayed(clip.getLengthPlayed());
            this.setLoadTime(clip.getLoadTime());
            this.setMediaLength(clip.getMediaLength());
            // Copies the other clip's preferred time from getMediaTime, and setMediaTime then
            // passes it to this base clip's setLengthPlayed after the base transfer above has
            // already run.
            this.setMediaTime(clip.getMediaTime());
            this.setOffset(clip.getOffset());
            this.setPid(clip.getPid());
            this.setReleasePid(clip.getReleasePid());
            this.setRebufferingTime(clip.getRebufferingTime());
            this.setStartTime(clip.getStartTime());
            this.setStreamType(clip.getStreamType());
            this.setTitle(clip.getTitle());
            this.setTrueBitrate(clip.getTrueBitrate());
            this.setTrueLength(clip.getTrueLength());
            // The other clip's URL has already been through its own base clip's computeUrl, and
            // here it goes through this base clip's computeUrl again.
            this.setURL(clip.getURL());
            this.setWasWrapped(clip.getWasWrapped());

            rc = true;
        }
        return ( rc );
    }
}
