package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state and helpers for one video test run; subclasses supply start, abrupt stop, the
 * length check and the config string. Most result fields start at a default error or not-performed
 * code and keep it if the value is never measured.
 */
@SuppressWarnings("CanBeFinal")
abstract class TTQoSVideoPlayer {
    /**
     * Listener notified when the video measurement has finished.
     */
    public interface OnVideoMeasurementFinishedListener {
        /**
         * Method to be implemented and called after the test has been completed.
         *
         * @param status video test status
         */
        void onVideoMeasurementCompleted(int status);
    }

    /**
     * Log tag for {@link TTQoSVideoPlayer}.
     */
    static final String TAG = "TTQoSVideoPlayer";
    /**
     * The {@link Context} of the application.
     */
    final Context context;
    /**
     * Observer for test completion event.
     */
    final OnVideoMeasurementFinishedListener listener;
    /**
     * The type of the video test, which is determining how the underlying data is retrieved.
     */
    final int videoTestType;
    /**
     * A string containing the URL to the video. Should be a valid URL.
     */
    final String videoTestLink;
    /**
     * Expected playback length in milliseconds.
     */
    final int videoPlaybackLength;
    /**
     * A string containing the required cookies needed to access the video-link.
     */
    final String videoTestCookie;
    /**
     * A {@link TTQoSExoplayerConfig} object containing the required default values for the ABR
     * playback. Can be {@code null}.
     */
    final TTQoSExoplayerConfig adaptiveVideoConfig;
    /**
     * The UID is used to determine which is the current amount of data
     * transmitted (sent or received) by the process with ID uId
     */
    int uid;
    /**
     * determines whether traffic statistic operation is supported
     */
    int useStat;
    /**
     * handler running the stall detector
     */
    Handler stallHandler = null;
    /**
     * incrementVideoStallCount compares each sample to this value, but this class never writes it,
     * so the caller must keep it up to date between samples.
     */
    long oldPlaybackPosition = 0;
    /**
     * start timestamp of re-buffering
     */
    long startBufferingTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * flag for stalled playback
     */
    boolean isPlaybackStopped = false;
    /**
     * flag for state error
     */
    boolean isError = false;
    // / <summary>
    // / flag which is true when video playback is running
    // / </summary>
    boolean isPlaybackRunning = false;
    boolean isVideoBuffering = false;
    int alreadyBufferedPercentage = 0;
    // / <summary>
    // / test status enum
    // / </summary>
    int status = TTQoSTestStatusEnum.COMPLETED.getValue();
    /**
     * duration of the video playback
     */
    int videoPlaybackDuration = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * duration of the test
     */
    int videoTestDuration = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * timestamp when the video test starts including initialisation and start buffering
     */
    long videoTestStartTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * timestamp when the method to start the ABR playback is called
     */
    long onBeforeStartTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * elapsed realtime when the video playback starts, in milliseconds
     */
    long videoPlaybackStartElapsedTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * the timestamp when the video starts playing
     */
    long playbackStartTimestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * the number of video stalls which can occur during the playback.
     * Initializes with the default error value, which means no, or unknown number of stall events occured
     */
    int videoStallCounter = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * the timestamp when buffering starts
     */
    long videoStartBuffering = 0;
    long bufferingEventPlaybackPostion = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * amount of time the player takes to buffer before starting the playback
     */
    int initBufferInterval = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * counter for the number of bytes before downloading the video file
     */
    long bytesCountBefore = 0;
    /**
     * counter for the number of bytes after downloading the video file
     */
    long bytesCountAfter = 0;
    /**
     * counter of how many bytes are downloaded
     * Initializes with the default error value, which means an error has occured in calculating the downloaded bytes
     */
    long byteTransferred = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * This variable stores the timestamp when the video has finished the buffering.
     */
    long videoBufferDoneTime = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Stores all discovered buffering-events during the test run
     */
    @SuppressWarnings("CanBeFinal")
    List<Object> bufferUnderrunEvents = new ArrayList<>();
    /**
     * Bitrate calculated according to the bytes and the time of the video streaming
     */
    double bitrate = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * MIME type of the video
     */
    String mimeVideoType = T_StaticDefaultValues.getDefaultErrorCodeString();
    /**
     * live_video_height, live_resolution_height
     */
    int videoHeight = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * live_video_width, live_resolution_width
     */
    int videoWidth = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * live_codec_name test result
     */
    String codecName = T_StaticDefaultValues.getDefaultErrorCodeString();
    /**
     * live_codec_profile
     */
    String codecProfile = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    /**
     * live_codec_level
     */
    String codecLevel = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    /**
     * Duration of video from app (also called video duration)
     */
    int resourceDuration = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Frame rate of the video.
     */
    int frameRate = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    /**
     * Constructor.
     *
     * @param context      the {@link Context} of the application
     * @param video_config configuration of the video test
     * @param listener     observer for test completion event
     */
    public TTQoSVideoPlayer(Context context,
                            TTQoSVideoConfig video_config,
                            OnVideoMeasurementFinishedListener listener) {
        this.listener = listener;
        this.context = context;
        this.videoTestType = video_config.getVideoTestType();
        this.videoTestLink = video_config.getVideoTestLink();
        // The config length is in seconds and is stored in milliseconds, e.g. 30 becomes 30000.
        this.videoPlaybackLength = video_config.getVideoPlaybackLength() * 1000;
        this.videoTestCookie = video_config.getVideoTestCookie();
        this.adaptiveVideoConfig = video_config.getExoplayerDefaults();

        // Runs last, so uid and useStat are set before the constructor returns.
        initializeUID(context);
    }

    /**
     * Resolves the app UID and whether traffic statistics can be used for it.
     *
     * @param context the {@link Context}
     */
    private void initializeUID(Context context) {
        // The support probe uses the UID first; the check below then overrides its result for UID
        // 0.
        uid = TUUtilityFunctions.getUidFromName(context);
        useStat = TTQoSFileIO.getTrafficStatSupportOperation(uid);
        // A UID of 0 counts as invalid, and the value 2 replaces whatever the probe returned, so
        // this check must stay after the probe.
        if (uid == 0) //if uid is not valid
            useStat = 2;
    }

    /**
     * Method to start the video test.
     * <p>
     * Depends on the type of the test video test, the implementation of this method may vary.
     */
    public abstract void startVideoTest();

    /**
     * Method to stop the playback.
     * <p>
     * Depends on the type of the test, the implementation of this method may vary.
     */
    public abstract void stopVideoTestAbruptly();

    /**
     * Method that stops the playback if the given position exceeds the playback length.
     * <p>
     * Depends on the type of the test, the implementation of this method may vary.
     *
     * @param currentPlaybackPosInMilliseconds the playback position in milliseconds
     * @return {@code true} if the video length is exceeded, {@code false} otherwise
     */
    public abstract boolean stopPlaybackIfVideoLengthExceeded(long currentPlaybackPosInMilliseconds);

    /**
     * Method to get the number of buffering events(underrun)
     *
     * @return number of buffering events(underrun)
     */
    public int getBufferUnderrunCounter() {
        // The underrun count is reported only once playback has started (timestamp > 0); before
        // that the default error code is returned even if events were recorded.
        if (playbackStartTimestamp > 0) {
            return bufferUnderrunEvents.size();
        } else return T_StaticDefaultValues.getDefaultErrorCode();
    }

    /**
     * Serializes the recorded events with the shared array-of-arrays formatter.
     */
    public String getBufferUnderrunEvents() {
        return TUUtilityFunctions.getArrayOfArraysAsString(bufferUnderrunEvents);
    }

    /**
     * Without an ABR config this returns a 15-entry struct of not-performed codes, so the output
     * keeps the same shape either way.
     */
    public String getExoplayerDefaults() {
        if (adaptiveVideoConfig != null) {
            return adaptiveVideoConfig.toString();
        } else return T_StaticDefaultValues.getDefaultStructString(
                15,
                T_StaticDefaultValues.getDefaultTestNotPerformedCodeString()
        );
    }

    /**
     * Returns an integer with the number of stalls happened during the test (re-buffering), event if they
     * were not handled correctly. In case there was an error preventing to discover the number of
     * stall events, it will return the default error value
     */
    public int getVideoStallCounter() {
        // Returns the larger of the event list size and the stall counter. A counter still at the
        // default error code loses to any longer event list.
        if (bufferUnderrunEvents.size() > videoStallCounter) {
            return bufferUnderrunEvents.size();
        } else
            return videoStallCounter;
    }

    /**
     * Increase stall counter by one at each video freeze (stall event) during the playback
     *
     * @param videoPlaybackPosition the current playback position
     */
    public void incrementVideoStallCount(long videoPlaybackPosition) {
        // A stall is a repeated, non-zero position, so a player still at position 0 never counts.
        // The isPlaybackStopped flag latches, so one freeze is counted once until the position
        // moves. Example, with the caller updating the old position each sample: 1000, 1000, 1000,
        // 1500, 1500 gives 2 stalls.
        if (oldPlaybackPosition == videoPlaybackPosition && videoPlaybackPosition > 0) {
            // playback position did not change: playback stalled
            if (!isPlaybackStopped) {
                isPlaybackStopped = true;        // set stall flag
                // initialize stall counter if flag was set for the first time
                if (videoStallCounter == T_StaticDefaultValues.getDefaultErrorCode())
                    videoStallCounter = 0;
                // The counter moves from the default error code to 0 only at the first stall, so a
                // run with no stalls keeps the error code.
                videoStallCounter++;        // increase stall counter by one
            }
        } else {
            if (isPlaybackStopped)            // reset stall flag: playback is running again
                isPlaybackStopped = false;
        }
    }

    /**
     * Initialize SD
     */
    public void initializeStallDetector(Runnable stallDetectorRun) {
        // Set before the handler is created, so the flag is true even if creation fails below.
        isPlaybackRunning = true;
        try {
            // The handler runs on the calling thread's looper. On a thread without one, myLooper()
            // returns null, the constructor throws, and the detector is only logged and never
            // runs.
            stallHandler = new Handler(Looper.myLooper());
            // Posted once to run immediately; any repeat scheduling is left to the runnable
            // itself.
            stallHandler.post(stallDetectorRun);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer", "Error initializing handler for SD.", e);
        }
    }

    /**
     * Shutdown SD, remove handler callbacks
     */
    public void shutdownStallDetector(Runnable stallDetectorRun) {
        // Cleared before the callbacks are removed. Only callbacks for this exact runnable
        // instance are removed, so pass the same one given to initializeStallDetector.
        isPlaybackRunning = false;
        try {
            if (stallHandler != null) {
                stallHandler.removeCallbacks(stallDetectorRun);
                // Nulled so a second shutdown does nothing.
                stallHandler = null;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer", "Error shutting down SD.", e);
        }
    }

    public long getBytesTransferred() {
        return byteTransferred;
    }

    /**
     * Stays at the not-performed code until a subclass measures the initial buffering.
     */
    public int getInitBufferInterval() {
        return initBufferInterval;
    }

    public long getPlaybackStartTimestamp() {
        return playbackStartTimestamp;
    }

    /**
     * The format of this string is set by each subclass.
     */
    public abstract String getVideoConfig();

    public int getVideoPlaybackDuration() {
        return this.videoPlaybackDuration;
    }

    public int getVideoTestDuration() {
        return this.videoTestDuration;
    }
}
