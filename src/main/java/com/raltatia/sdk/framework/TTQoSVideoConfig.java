/*
 * Holds the settings of one video test: its type code, link, limits, the filter lists and optional
 * player settings. Type codes are the int constants declared at the top. isDASH, isHLS and
 * isLiveStream classify the stored code, and requiresExoPlayer combines the first two. getHash
 * folds the toString text and a few numeric settings into one int, so it moves whenever any
 * printed value changes. The player settings map is turned into a TTQoSExoplayerConfig only when
 * getExoplayerDefaults is called.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;
import java.util.Map;

class TTQoSVideoConfig {
    /**
     * Type codes run from 0 to 13 with UNKNOWN last; isLiveStream, isDASH and isHLS compare the
     * stored code against these values directly.
     */
    static final int TUTELA_VIDEO_TYPE = 0;
    static final int YOUTUBE_VIDEO_TYPE = 1;
    static final int FACEBOOK_VIDEO_TYPE = 2;
    static final int NETFLIX_VIDEO_TYPE = 3;
    static final int TUTELA_ABR_VIDEO_TYPE = 4;
    static final int YOUTUBE_ABR_VIDEO_TYPE = 5;
    static final int FACEBOOK_ABR_VIDEO_TYPE = 6;
    static final int TUTELA_ABR_LIVE_VIDEO_TYPE = 7;
    static final int YOUTUBE_ABR_LIVE_VIDEO_TYPE = 8;
    static final int FACEBOOK_ABR_LIVE_VIDEO_TYPE = 9;
    static final int GENERIC_CBR_VIDEO_TYPE = 10;
    static final int GENERIC_ABR_VOD_VIDEO_TYPE = 11;
    static final int GENERIC_ABR_LIVE_VIDEO_TYPE = 12;
    static final int UNKNOWN = 13;

    private final String videoTestLink;
    private final int videoTestTimeout;
    private final long videoTestSize;
    private final int videoTestConsecutiveMax;
    private final String videoTestIdentifier;
    private final int videoTestType;
    private final ArrayList<String> videoMCCCountryFilter;
    private final ArrayList<String> videoMCCMNCFilter;
    private final ArrayList<String> videoSSIDFilter;
    private final ArrayList<Integer> videoNetworkTypeFilter;
    private final ArrayList<Double[]> videoLocationFilter;
    private final int videoPlaybackLength;
    private final ArrayList<String[]> videoURLDecoderValues;
    private final int streamErrorLimit;
    /**
     * User agent and pattern stay null unless the constructor receives a non-empty string, so null
     * is what marks them as not set.
     */
    private String videoTestUserAgent = null;
    private String videoTestPattern = null;
    private final String videoTestCookie;
    private Map<String, String> exoplayerDefaults = null;

    public TTQoSVideoConfig(int videoTestType,
                            String videoTestLink,
                            int videoTestTimeout,
                            long videoTestSize,
                            int videoTestConsecutiveMax,
                            String videoTestIdentifier,
                            ArrayList<String> videoMCCCountryFilter,
                            ArrayList<String> videoMCCMNCFilter,
                            ArrayList<String> videoSSIDFilter,
                            ArrayList<Integer> videoNetworkTypeFilter,
                            ArrayList<Double[]> videoLocationFilter,
                            String videoTestUserAgent,
                            String videoTestPattern,
                            int videoPlaybackLength,
                            ArrayList<String[]> videoURLDecoderValues,
                            int streamErrorLimit,
                            String videoTestCookie,
                            Map<String, String> exoplayerDefaults) {
        this.videoTestType = videoTestType;
        this.videoTestLink = videoTestLink;
        this.videoPlaybackLength = videoPlaybackLength;
        this.videoTestTimeout = videoTestTimeout;
        this.videoTestSize = videoTestSize;
        this.videoTestConsecutiveMax = videoTestConsecutiveMax;
        this.videoTestIdentifier = videoTestIdentifier;
        // The filter and decoder lists are stored without copying, so the getters return the
        // caller's own lists and any change made to them shows here.
        this.videoMCCCountryFilter = videoMCCCountryFilter;
        this.videoMCCMNCFilter = videoMCCMNCFilter;
        this.videoSSIDFilter = videoSSIDFilter;
        this.videoNetworkTypeFilter = videoNetworkTypeFilter;
        this.videoLocationFilter = videoLocationFilter;
        this.videoURLDecoderValues = videoURLDecoderValues;
        this.streamErrorLimit = streamErrorLimit;

        // Both strings must be non-null, since length() on null throws NullPointerException; an
        // empty value leaves the field null.
        if (videoTestUserAgent.length() > 0) {
            this.videoTestUserAgent = videoTestUserAgent;
        }
        if (videoTestPattern.length() > 0) {
            this.videoTestPattern = videoTestPattern;
        }
        this.videoTestCookie = videoTestCookie;

        this.exoplayerDefaults = exoplayerDefaults;
    }

    public static boolean isLiveStream(int streamType) {
        return streamType == TTQoSVideoConfig.TUTELA_ABR_LIVE_VIDEO_TYPE
                || streamType == TTQoSVideoConfig.YOUTUBE_ABR_LIVE_VIDEO_TYPE
                || streamType == TTQoSVideoConfig.FACEBOOK_ABR_LIVE_VIDEO_TYPE
                || streamType == TTQoSVideoConfig.GENERIC_ABR_LIVE_VIDEO_TYPE;
    }

    public TTQoSExoplayerConfig getExoplayerDefaults() {
        // Each call builds a config from the stored map through getAdaptiveConfig; the map is
        // whatever the constructor received, including null.
        return TTQoSExoplayerConfig.getAdaptiveConfig(exoplayerDefaults);
    }

    public int getHash() {

        int hash = 0;

        // The byte count uses the platform default charset, and each += wraps on int overflow; the
        // long videoTestSize is narrowed to int by the compound assignment. Example: a 100-byte
        // toString, size 5000000, timeout 30, a 40-character link and playback length 60 give
        // 1371100 + 5000000 + 30 + 40 + 60 = 6371230.
        hash += 13711 * this.toString().getBytes().length;
        hash += this.videoTestSize;
        hash += this.videoTestTimeout;

        hash += this.videoTestLink.length();

        hash += this.videoPlaybackLength;

        return hash;
    }

    public boolean isDASH() {
        // Seven ABR types count as DASH. YOUTUBE_ABR_LIVE_VIDEO_TYPE is not among them and is
        // covered by isHLS instead, and the non-ABR types and UNKNOWN are never DASH.
        return videoTestType == TUTELA_ABR_VIDEO_TYPE ||
                videoTestType == YOUTUBE_ABR_VIDEO_TYPE ||
                videoTestType == FACEBOOK_ABR_VIDEO_TYPE ||
                videoTestType == GENERIC_ABR_VOD_VIDEO_TYPE ||
                videoTestType == TUTELA_ABR_LIVE_VIDEO_TYPE ||
                videoTestType == FACEBOOK_ABR_LIVE_VIDEO_TYPE ||
                videoTestType == GENERIC_ABR_LIVE_VIDEO_TYPE;
    }

    public boolean isHLS() {
        return videoTestType == YOUTUBE_ABR_LIVE_VIDEO_TYPE
                || (videoTestType == TUTELA_ABR_VIDEO_TYPE &&
                    this.videoTestLink.matches("https://.+\\.(m3u8)$"));
    }

    public boolean requiresExoPlayer() {
        return this.isDASH() || this.isHLS();
    }


    @Override
    public String toString() {
        // Joins ten values with commas, and getHash uses the byte length of this text, so any
        // change to it changes every hash.
        return videoTestType + ", " + videoTestLink + ", " + videoTestTimeout + ", " + videoTestSize +
                ", " + videoTestConsecutiveMax + ", " + videoTestIdentifier + ", " +
                videoMCCCountryFilter.toString() + ", " + videoMCCMNCFilter.toString() + ", " +
                videoSSIDFilter.toString() + ", " + videoNetworkTypeFilter.toString();
    }

    public boolean isLiveStream() {
        return isLiveStream(videoTestType);
    }

    public int getStreamErrorLimit() {
        return streamErrorLimit;
    }

    public ArrayList<Double[]> getVideoLocationFilter() {
        return videoLocationFilter;
    }

    public ArrayList<String> getVideoMCCCountryFilter() {
        return videoMCCCountryFilter;
    }

    public ArrayList<String> getVideoMCCMNCFilter() {
        return videoMCCMNCFilter;
    }

    public ArrayList<Integer> getVideoNetworkTypeFilter() {
        return videoNetworkTypeFilter;
    }

    public int getVideoPlaybackLength() {
        return videoPlaybackLength;
    }

    public ArrayList<String> getVideoSSIDFilter() {
        return videoSSIDFilter;
    }

    public int getVideoTestConsecutiveMax() {
        return videoTestConsecutiveMax;
    }

    public String getVideoTestCookie() {
        return videoTestCookie;
    }

    public String getVideoTestIdentifier() {
        return videoTestIdentifier;
    }

    public String getVideoTestLink() {
        return videoTestLink;
    }

    public String getVideoTestPattern() {
        return videoTestPattern;
    }

    public long getVideoTestSize() {
        return videoTestSize;
    }

    public int getVideoTestTimeout() {
        return videoTestTimeout;
    }

    public int getVideoTestType() {
        return videoTestType;
    }

    public String getVideoTestUserAgent() {
        return videoTestUserAgent;
    }

    public ArrayList<String[]> getVideoURLDecoderValues() {
        return videoURLDecoderValues;
    }
}
