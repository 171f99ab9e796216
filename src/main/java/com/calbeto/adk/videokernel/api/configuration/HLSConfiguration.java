/*
 * Holds optional HLS playback settings as a mutable bean, with a getter and setter per field and
 * no validation or defaults of its own. Every field uses a wrapper type, so a new instance starts
 * with all settings null, and a caller can tell an unset value from false or zero. The is-prefixed
 * accessors return Boolean, so unboxing one into a boolean when it was never set throws
 * NullPointerException.
 */
package com.calbeto.adk.videokernel.api.configuration;

public class HLSConfiguration {
    private String license;
    /**
     * This and the other Integer mode fields are stored exactly as given; this class defines no
     * range or meaning for them, so any value, including negatives, is accepted.
     */
    private Integer hlsStartingAlgorithm;
    private Boolean logEnabled;
    private Boolean adjustTimestamps;
    private String debugUrl;
    private Boolean debuggingActive;
    private Boolean dropFrames;
    private Integer dropWrongTimestampPacketsMode;
    /**
     * Stored as passed; no check against startingBitrateIndex or any other field is made here.
     */
    private Integer maxBitrate;
    private String mediaAnalyticsConfigUrl;
    private Integer netSessionMode;
    private Integer rebufferingMode;
    private Integer startingBitrateIndex;
    private Boolean useBufferingWhenStarting;
    private Boolean useMultiThread;
    private Integer videoAccelerationMode;
    private Integer videoQuality;

    /**
     * Assigns nothing, leaving every setting null until its setter is called.
     */
    public HLSConfiguration() {
        super();
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public Integer getHlsStartingAlgorithm() {
        return hlsStartingAlgorithm;
    }

    public void setHlsStartingAlgorithm(Integer hlsStartingAlgorithm) {
        this.hlsStartingAlgorithm = hlsStartingAlgorithm;
    }

    /**
     * Returns the wrapper as is; callers that need a primitive must handle null first, since this
     * and the other Boolean getters may return null.
     */
    public Boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(Boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public Boolean isAdjustTimestamps() {
        return adjustTimestamps;
    }

    public void setAdjustTimestamps(Boolean adjustTimestamps) {
        this.adjustTimestamps = adjustTimestamps;
    }

    /**
     * Kept as a plain string; no URL parsing or format check is done on set or get, and the same
     * holds for mediaAnalyticsConfigUrl.
     */
    public String getDebugUrl() {
        return debugUrl;
    }

    public void setDebugUrl(String debugUrl) {
        this.debugUrl = debugUrl;
    }

    public Boolean isDebuggingActive() {
        return debuggingActive;
    }

    public void setDebuggingActive(Boolean debuggingActive) {
        this.debuggingActive = debuggingActive;
    }

    public Boolean isDropFrames() {
        return dropFrames;
    }

    public void setDropFrames(Boolean dropFrames) {
        this.dropFrames = dropFrames;
    }

    public Integer getDropWrongTimestampPacketsMode() {
        return dropWrongTimestampPacketsMode;
    }

    public void setDropWrongTimestampPacketsMode(Integer dropWrongTimestampPacketsMode) {
        this.dropWrongTimestampPacketsMode = dropWrongTimestampPacketsMode;
    }

    public Integer getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(Integer maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public String getMediaAnalyticsConfigUrl() {
        return mediaAnalyticsConfigUrl;
    }

    public void setMediaAnalyticsConfigUrl(String mediaAnalyticsConfigUrl) {
        this.mediaAnalyticsConfigUrl = mediaAnalyticsConfigUrl;
    }

    public Integer getNetSessionMode() {
        return netSessionMode;
    }

    public void setNetSessionMode(Integer netSessionMode) {
        this.netSessionMode = netSessionMode;
    }

    public Integer getRebufferingMode() {
        return rebufferingMode;
    }

    public void setRebufferingMode(Integer rebufferingMode) {
        this.rebufferingMode = rebufferingMode;
    }

    public Integer getStartingBitrateIndex() {
        return startingBitrateIndex;
    }

    public void setStartingBitrateIndex(Integer startingBitrateIndex) {
        this.startingBitrateIndex = startingBitrateIndex;
    }

    public Boolean isUseBufferingWhenStarting() {
        return useBufferingWhenStarting;
    }

    public void setUseBufferingWhenStarting(Boolean useBufferingWhenStarting) {
        this.useBufferingWhenStarting = useBufferingWhenStarting;
    }

    public Boolean isUseMultiThread() {
        return useMultiThread;
    }

    public void setUseMultiThread(Boolean useMultiThread) {
        this.useMultiThread = useMultiThread;
    }

    public Integer getVideoAccelerationMode() {
        return videoAccelerationMode;
    }

    public void setVideoAccelerationMode(Integer videoAccelerationMode) {
        this.videoAccelerationMode = videoAccelerationMode;
    }

    public Integer getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(Integer videoQuality) {
        this.videoQuality = videoQuality;
    }
}
