package com.raltatia.sdk.framework;

import java.util.Locale;

/**
 * Holds the result of one video test. The constructor fills every field with a default error code,
 * an empty-array string or a default struct, and sets the status to ERROR. A result that is never
 * filled in therefore reads as a failed test. The config is also pre-set to a placeholder that
 * keeps the link, type, cookie and identifier, with error codes in the measured slots.
 */
final class TTQoSVideoResult {
    /**
     * Format for CBR video config
     */
    final static String CBR_VIDEO_CONFIG_FORMAT = "[%f,%s,%d,%d,%s,%s,%s,%d,%s,%d,%d,%s,%s]";

    /**
     * Format for ABR video config
     * <li>{@link Integer}</li>
     * <li>video link {@link String}</li>
     * <li>video test type {@link Integer}</li>
     * <li>video cookie {@link String}</li>
     */
    final static String ABR_VIDEO_CONFIG_FORMAT = "[%d,%s,%d,%s]";

    /**
     * Video test variables
     */

    /**
     * Id of the first QoS report that was successfully saved for the current test result
     */
    private int qosStartId;
    /**
     * Id of the last QoS report that was successfully saved for the current test result
     */
    private int qosEndId;
    /**
     * timestamp when the video test starts
     */
    private long startTimestamp;
    /**
     * endTimestamp stores the timestamp when the test is stopped
     */
    private long endTimestamp;
    /**
     * Is the time it takes for the player to buffer the number of bytes necessary to start playing
     */
    private int initialBufferInterval;
    /**
     * Is the global throughput estimate in kbps for a long-time interval. The SDK therefore uses it as a rough
     * indicator of the initial performance prior to playing the video, and as a long-time medium bitrate
     */
    private double initialEstimatedLinkSpeed;
    /**
     * buffering interval in seconds: sum of all buffering parts during the test
     */
    private int bufferingInterval;

    // / <summary>
    // / time between the start of the playback to the moment when the
    // / video starts playing
    // / </summary>
    private int firstFrameInterval; //time to first frame

    /**
     * time between the request for a URL to be played and the first frame being rendered.
     */
    private int initializationInterval;
    /**
     * timestamp when the video starts playing
     */
    private long playbackStartTimestamp;
    /**
     * playback duration
     */
    private int playbackDuration;
    /**
     * Total test duration
     */
    private int testDuration;
    /**
     * The buffering_count variable should record the number of buffering events that it takes during the test (re-buffering)
     */
    private int bufferingCount;
    /**
     * Counts how many real-time re-buffering events (underrun) were discovered during the test.
     */
    private int bufferUnderrunCount;
    /**
     * Counter of how many bytes are downloaded
     */
    private long bytesTransferred;
    /**
     * the number of video stalls which can occur during the playback.
     * Initializes with the default error value, which means no, or unknown number of stall events occurred
     */
    private int stallCount;
    /**
     * Count how many times the Media Segment Download occurred during the test run.
     */
    private int mediaSegmentCount;
    /**
     * Counter for code segment download attempts.
     */
    private int codeSegmentCount;
    /**
     * Track quality changes during test run. This will be useful on tests that use adaptive quality selection.
     */
    private int qualityDowngradeCount;
    /**
     * Track test errors during the test run.
     */
    private int streamErrorCount;
    /**
     * Stores all discovered error occurred during the ABR test run for reference. Error is entered with its datetime
     */
    private String streamErrors;
    /**
     * Stores all discovered buffering-events during the test run
     */
    private String bufferUnderrunEvents;
    /**
     * Bitrate calculated according to the number of bytes and the time of the video streaming, in bps
     */
    private double observedBitrate;
    /**
     * Saves all occured errors in this test
     */
    private String playbackErrors;
    /**
     * From where the video was downloaded
     */
    private String testServer;

    /**
     * List of servers that was contacted during the test run
     */
    private String videoServers;

    /**
     * configuration of the test consisting of all parameter set for this specific test
     */
    private String testConfig = null;
    /**
     * status of the test
     */
    private int testStatus;
    /**
     * Stores the cell quota on the device prior to starting the test
     */
    private long videoCellTotalQuota;
    /**
     * Stores the cell quota on the device after to ending the test
     */
    private long videoCellRemainingQuota;
    /**
     * Stores timestamp in milliseconds when remaining free MB-s available on cell
     * network were queried
     */
    private long videoQuotaStart;
    /**
     * Stores the wifi quota on the device prior to starting the test
     */
    private long videoWifiTotalQuota;
    /**
     * Stores the wifi quota on the device after to ending the test
     */
    private long videoWifiRemainingQuota;

    /**
     * Is part of the test results, encoded as an array:
     * ['{SegmentEncoding 1st video resolution}','{SegmentEncoding 1st video resolution}']
     */
    private String videoCodeSegment;

    /**
     * Structure with the exoplayer default provided values
     */
    private String exoplayerDefaultsSet;

    /**
     * Flag to determine if the test was standard or ABR. One key difference is the testConfig value.
     */
    private boolean isABR = false;

    public TTQoSVideoResult(TTQoSVideoConfig video_config) {
        // Decides which config format setErrorTestConfig uses. There is no setter, so it is fixed
        // for the life of this object.
        this.isABR = video_config.requiresExoPlayer();

        this.qosStartId = T_StaticDefaultValues.getDefaultErrorCode();
        this.qosEndId = T_StaticDefaultValues.getDefaultErrorCode();
        this.startTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
        this.endTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
        this.initialBufferInterval = T_StaticDefaultValues.getDefaultErrorCode();
        this.initialEstimatedLinkSpeed = T_StaticDefaultValues.getDefaultErrorCode();
        this.bufferingInterval = T_StaticDefaultValues.getDefaultErrorCode();
        this.firstFrameInterval = T_StaticDefaultValues.getDefaultErrorCode();
        this.initializationInterval = T_StaticDefaultValues.getDefaultErrorCode();
        this.playbackStartTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
        this.playbackDuration = T_StaticDefaultValues.getDefaultErrorCode();
        this.testDuration = T_StaticDefaultValues.getDefaultErrorCode();
        this.bufferingCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.bufferUnderrunCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.bytesTransferred = T_StaticDefaultValues.getDefaultErrorCode();
        this.stallCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.mediaSegmentCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.codeSegmentCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.qualityDowngradeCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.streamErrorCount = T_StaticDefaultValues.getDefaultErrorCode();
        // List-valued fields default to an empty-array string, so serialized output keeps an array
        // shape even when nothing was recorded.
        this.streamErrors = T_StaticDefaultValues.getDefaultEmptyArrayString();
        this.bufferUnderrunEvents = T_StaticDefaultValues.getDefaultEmptyArrayString();
        this.observedBitrate = T_StaticDefaultValues.getDefaultErrorCode();
        this.playbackErrors = T_StaticDefaultValues.getDefaultEmptyArrayString();
        // The test server defaults to a 2-entry struct of not-performed codes, not an empty array.
        this.testServer = T_StaticDefaultValues.getDefaultStructString(2, T_StaticDefaultValues.getDefaultTestNotPerformedCodeString());
        this.videoServers = T_StaticDefaultValues.getDefaultEmptyArrayString();

        // Reset here and then replaced by setErrorTestConfig, so after construction it holds the
        // placeholder, not null.
        this.testConfig = null;
        // Stays ERROR until a caller reports another status through setTestStatus.
        this.testStatus = TTQoSTestStatusEnum.ERROR.getValue();
        this.videoCellTotalQuota = T_StaticDefaultValues.getDefaultErrorCode();
        this.videoCellRemainingQuota = T_StaticDefaultValues.getDefaultErrorCode();
        this.videoQuotaStart = T_StaticDefaultValues.getDefaultErrorCode();
        this.videoWifiTotalQuota = T_StaticDefaultValues.getDefaultErrorCode();
        this.videoWifiRemainingQuota = T_StaticDefaultValues.getDefaultErrorCode();

        this.videoCodeSegment = T_StaticDefaultValues.getDefaultEmptyArrayString();

        this.exoplayerDefaultsSet = T_StaticDefaultValues.getDefaultEmptyArrayString();

        //
        // Setup the error test config format
        //

        setErrorTestConfig(video_config);
    }

    /**
     * Builds the placeholder config for a failed test. Measured slots get the default error code,
     * while the configured link, type, cookie and, for the CBR format, identifier are carried
     * over. A text value is carried over only if it has none of '[', ',' or ']'. Otherwise it
     * becomes the error code string, e.g. a link "a,b" is replaced.
     */
    private void setErrorTestConfig(TTQoSVideoConfig video_config) {
        String error_videoTestLink = T_StaticDefaultValues.getDefaultErrorCodeString();
        String videoTestLink = video_config.getVideoTestLink();
        // The regex matches any string that contains at least one bracket or comma anywhere. A
        // null link also falls back to the error code string.
        if (videoTestLink != null && !videoTestLink.matches(".*[\\[,\\]].*")) {
            error_videoTestLink = videoTestLink;
        }

        // The cookie has three outcomes: null gives the not-performed code, text with a bracket or
        // comma gives the error code, and anything else is kept as is.
        String error_videoTestCookie = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        if (video_config.getVideoTestCookie() != null) {
            error_videoTestCookie = T_StaticDefaultValues.getDefaultErrorCodeString();
            if (!video_config.getVideoTestCookie().matches(".*[\\[,\\]].*"))
                error_videoTestCookie = video_config.getVideoTestCookie();
        }

        // The ABR placeholder holds only an error code, the link, the test type and the cookie.
        if (video_config.requiresExoPlayer()) {
            testConfig = String.format(
                    Locale.ENGLISH,
                    ABR_VIDEO_CONFIG_FORMAT,
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    error_videoTestLink,
                    video_config.getVideoTestType(),
                    error_videoTestCookie
            );
        } else {
            // The identifier is used only by the CBR format, with the same bracket and comma rule
            // as the link.
            String videoTestIdentifier_error = T_StaticDefaultValues.getDefaultErrorCodeString();
            String videoTestIdentifier = video_config.getVideoTestIdentifier();
            if (videoTestIdentifier != null && !videoTestIdentifier.matches(".*[\\[,\\]].*")) {
                videoTestIdentifier_error = videoTestIdentifier;
            }

            // The argument order must match CBR_VIDEO_CONFIG_FORMAT exactly: a cast double first,
            // the link 9th, the type 10th (%d), the identifier 12th and the cookie 13th. Integer
            // error codes in the %s slots print as numbers.
            testConfig = String.format(Locale.ENGLISH,
                    CBR_VIDEO_CONFIG_FORMAT,
                    (double) T_StaticDefaultValues.getDefaultErrorCode(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    error_videoTestLink,
                    video_config.getVideoTestType(),
                    T_StaticDefaultValues.getDefaultErrorCode(),
                    videoTestIdentifier_error,
                    error_videoTestCookie
            );
        }
    }

    /**
     * Still holds the default error code if the setter is never called.
     */
    public int getBufferUnderrunCount() {
        return bufferUnderrunCount;
    }

    /**
     * Returns the serialized string, not a list; it defaults to an empty-array string.
     */
    public String getBufferUnderrunEvents() {
        return bufferUnderrunEvents;
    }

    public int getBufferingCount() {
        return bufferingCount;
    }

    public int getBufferingInterval() {
        return bufferingInterval;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public int getCodeSegmentCount() {
        return codeSegmentCount;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public String getExoplayerDefaultsSet() {
        return exoplayerDefaultsSet;
    }

    public int getFirstFrameInterval() {
        return firstFrameInterval;
    }

    public int getInitialBufferInterval() {
        return initialBufferInterval;
    }

    public double getInitialEstimatedLinkSpeed() {
        return initialEstimatedLinkSpeed;
    }

    public int getInitializationInterval() {
        return initializationInterval;
    }

    public int getMediaSegmentCount() {
        return mediaSegmentCount;
    }

    public double getObservedBitrate() {
        return observedBitrate;
    }

    public int getPlaybackDuration() {
        return playbackDuration;
    }

    public String getPlaybackErrors() {
        return playbackErrors;
    }

    public long getPlaybackStartTimestamp() {
        return playbackStartTimestamp;
    }

    public int getQosEndId() {
        return qosEndId;
    }

    public int getQosStartId() {
        return qosStartId;
    }

    public int getQualityDowngradeCount() {
        return qualityDowngradeCount;
    }

    public int getStallCount() {
        return stallCount;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public int getStreamErrorCount() {
        return streamErrorCount;
    }

    public String getStreamErrors() {
        return streamErrors;
    }

    public String getTestConfig() {
        return testConfig;
    }

    public int getTestDuration() {
        return testDuration;
    }

    public String getTestServer() {
        return testServer;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public long getVideoCellRemainingQuota() {
        return videoCellRemainingQuota;
    }

    public long getVideoCellTotalQuota() {
        return videoCellTotalQuota;
    }

    public String getVideoCodeSegment() {
        return videoCodeSegment;
    }

    /**
     * Returns the videoQuotaStart field; the accessor name adds "Timestamp".
     */
    public long getVideoQuotaStartTimestamp() {
        return videoQuotaStart;
    }

    public String getVideoServers() {
        return videoServers;
    }

    public long getVideoWifiRemainingQuota() {
        return videoWifiRemainingQuota;
    }

    public long getVideoWifiTotalQuota() {
        return videoWifiTotalQuota;
    }

    public boolean isABR() {
        return isABR;
    }

    public void setBufferUnderrunCount(int bufferUnderrunCount) {
        this.bufferUnderrunCount = bufferUnderrunCount;
    }

    public void setBufferUnderrunEvents(String bufferUnderrunEvents) {
        this.bufferUnderrunEvents = bufferUnderrunEvents;
    }

    public void setBufferingCount(int bufferingCount) {
        this.bufferingCount = bufferingCount;
    }

    public void setBufferingInterval(int bufferingInterval) {
        this.bufferingInterval = bufferingInterval;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public void setCodeSegmentCount(int codeSegmentCount) {
        this.codeSegmentCount = codeSegmentCount;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setExoplayerDefaultsSet(String exoplayerDefaultsSet) {
        this.exoplayerDefaultsSet = exoplayerDefaultsSet;
    }

    public void setFirstFrameInterval(int firstFrameInterval) {
        this.firstFrameInterval = firstFrameInterval;
    }

    public void setInitialBufferInterval(int initialBufferInterval) {
        this.initialBufferInterval = initialBufferInterval;
    }

    public void setInitialEstimatedLinkSpeed(double initialEstimatedLinkSpeed) {
        this.initialEstimatedLinkSpeed = initialEstimatedLinkSpeed;
    }

    public void setInitializationInterval(int initializationInterval) {
        this.initializationInterval = initializationInterval;
    }

    public void setMediaSegmentCount(int mediaSegmentCount) {
        this.mediaSegmentCount = mediaSegmentCount;
    }

    public void setObservedBitrate(double observedBitrate) {
        this.observedBitrate = observedBitrate;
    }

    public void setPlaybackDuration(int playbackDuration) {
        this.playbackDuration = playbackDuration;
    }

    public void setPlaybackErrors(String playbackErrors) {
        this.playbackErrors = playbackErrors;
    }

    public void setPlaybackStartTimestamp(long playbackStartTimestamp) {
        this.playbackStartTimestamp = playbackStartTimestamp;
    }

    public void setQosEndId(int qosEndId) {
        this.qosEndId = qosEndId;
    }

    public void setQosStartId(int qosStartId) {
        this.qosStartId = qosStartId;
    }

    public void setQualityDowngradeCount(int qualityDowngradeCount) {
        this.qualityDowngradeCount = qualityDowngradeCount;
    }

    public void setStallCount(int stallCount) {
        this.stallCount = stallCount;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setStreamErrorCount(int streamErrorCount) {
        this.streamErrorCount = streamErrorCount;
    }

    public void setStreamErrors(String streamErrors) {
        this.streamErrors = streamErrors;
    }

    /**
     * Replaces the placeholder config built in the constructor. Passing null leaves the result
     * without any config.
     */
    public void setTestConfig(String testConfig) {
        this.testConfig = testConfig;
    }

    public void setTestDuration(int testDuration) {
        this.testDuration = testDuration;
    }

    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }

    /**
     * Overwrites the ERROR status set in the constructor.
     */
    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }

    public void setVideoCellRemainingQuota(long videoCellRemainingQuota) {
        this.videoCellRemainingQuota = videoCellRemainingQuota;
    }

    public void setVideoCellTotalQuota(long videoCellTotalQuota) {
        this.videoCellTotalQuota = videoCellTotalQuota;
    }

    public void setVideoCodeSegment(String videoCodeSegment) {
        this.videoCodeSegment = videoCodeSegment;
    }

    /**
     * Writes videoQuotaStart, the time the cell quota was queried.
     */
    public void setVideoQuotaStartTimestamp(long videoQuotaStart) {
        this.videoQuotaStart = videoQuotaStart;
    }

    public void setVideoServers(String videoServers) {
        this.videoServers = videoServers;
    }

    public void setVideoWifiRemainingQuota(long videoWifiRemainingQuota) {
        this.videoWifiRemainingQuota = videoWifiRemainingQuota;
    }

    public void setVideoWifiTotalQuota(long videoWifiTotalQuota) {
        this.videoWifiTotalQuota = videoWifiTotalQuota;
    }

}
