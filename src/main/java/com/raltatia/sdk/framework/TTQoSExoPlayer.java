/*
 * Measures video streaming quality by playing a DASH or HLS stream muted in ExoPlayer and
 * recording what the player reports. startVideoTest builds the player, picks a media source from
 * the manifest text and registers a TTExoAnalyticsListener; its callbacks forward into the
 * processOn methods, which fill shared lists of code segments, media segments, stream errors and
 * server addresses. While playback runs, a StallDetector posted on stallHandler polls the position
 * every 500 ms. When the player reaches state 1 or 4, processOnPlayerStateChanged folds the
 * collected data into totals, and releasePlayer tears the player down and reports the status to
 * the listener. The public getters then expose the results as bracketed strings and counts.
 */
package com.raltatia.sdk.framework;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSpec;
import a4.x_2;
import a4.z_2;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.c3_2;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.trackselection.b_2;

import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;

import com.google.android.exoplayer2.audio.AudioAttributes;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

class TTQoSExoPlayer extends TTQoSVideoPlayer {
    /**
     * Type label stored in StreamError entries by processOnLoadCancelled; processOnLoadError uses
     * IO_ERROR in the same way.
     */
    private static final String CANCELLED = "CANCELLED";
    private static final String EXOPLAYER_DEFAULT_TRACK_SELECTOR_CLASS_NAME = "com.google.android.exoplayer2.trackselection.DefaultTrackSelector";
    private static final String EXOPLAYER_POST_2_13_X_TRACK_SELECTION_FACTORY = "com.google.android.exoplayer2.trackselection.ExoTrackSelection$Factory";
    private static final String IO_ERROR = "IO_ERROR";
    private AnalyticsListener analyticsListener;
    /**
     * Starts at the default error code. It is replaced once, by the first bandwidth estimate that
     * arrives after a qualifying segment load completes, and is stored as bits per second divided
     * by 1000.
     */
    private double initialEstimatedLinkSpeed;
    /**
     * Media start time of the first qualifying load seen by processOnLoadStarted. Every
     * TUMediaSegments created afterwards is given this same value.
     */
    private long initialPlaybackPosition;
    private final boolean isHLS;
    private final boolean isLive;
    /**
     * Position at which stopPlaybackIfVideoLengthExceeded halted a live stream. The end-state
     * summary uses it as the last code segment's watched position for live streams.
     */
    private long lastPlaybackPosition;
    /**
     * One entry per qualifying downstream format change, kept in arrival order. Only the last
     * entry is still open; the next format change or the end state passes it a final position.
     */
    private List<TUCodeSegment> codeSegmentList;
    /**
     * Armed by processOnLoadCompleted while no initial link speed has been stored. Cleared by the
     * next bandwidth estimate, which also stores that speed.
     */
    private boolean collectInitialEstimatedLinkSpeed;
    private String exoplayerVersionNumber;
    /**
     * One of the ExoPlayerVersionEnum values, chosen by the probes in the constructor. Other
     * methods compare it with == and >= to choose between API paths.
     */
    private int exoplayerVersion;
    private final String manifest;
    /**
     * Group of segment loads that share one track format and is still open. It moves into
     * mediaSegmentList when a load with a different format starts, and again at the end state.
     */
    private TUMediaSegments mediaSegment;
    private List<TUMediaSegments> mediaSegmentList;
    /**
     * Starts at the default error code. At the first qualifying completed load it switches to 0,
     * and it is then incremented once per load, so the first segment yields 1.
     */
    private int mediaSegmentCount;
    private SimpleExoPlayer player;
    /**
     * Scratch Period that timeline.getPeriod fills in getCurrentPlaybackPosition; the same object
     * is reused across calls.
     */
    Timeline.Period period;
    /**
     * Recomputed from scratch in the end-state summary. Until that runs it holds the default error
     * code.
     */
    private int qualityDowngradeCount;
    /**
     * For live streams, the window-relative position captured when the player first becomes ready;
     * later relative positions are measured from it. While it is still negative,
     * getCurrentPlaybackPosition returns 0 for relative requests.
     */
    private long relativePlaybackPositionForLiveStream;
    /**
     * Shared by cancellations and load errors. It is checked against streamErrorLimit before each
     * new error is recorded.
     */
    private int streamErrorCounter;
    private final int streamErrorLimit;
    private List<StreamError> streamErrors;
    private StallDetector stallDetector;
    /**
     * Server addresses from a background DNS lookup, appended only when the IP differs from the
     * last entry.
     */
    private List<MediaSegmentAddress> videoServers;

    /**
     * Polls the playback position every 500 ms while player is set and isPlaybackRunning is true.
     * Each poll feeds incrementVideoStallCount and then updates oldPlaybackPosition. The loop
     * stops rescheduling once stopPlaybackIfVideoLengthExceeded ends a live test, or after any
     * exception.
     */
    public class StallDetector implements Runnable {
        private StallDetector() {
        }

        @Override
        public void run() {
            if (TTQoSExoPlayer.this.player != null && TTQoSExoPlayer.this.isPlaybackRunning) {
                try {
                    // Passing no EventTime makes the live-stream branch read the timeline and
                    // period from the player itself. For on-demand streams this is simply the raw
                    // player position.
                    long currentPostion = TTQoSExoPlayer.this.getCurrentPlaybackPosition(false, TTQoSExoPlayer.this.relativePlaybackPositionForLiveStream, TTQoSExoPlayer.this.player.getCurrentPosition(), null);
                    // incrementVideoStallCount is called while oldPlaybackPosition still holds the
                    // previous poll's value. Only after it returns is the field moved to the new
                    // position.
                    TTQoSExoPlayer.this.incrementVideoStallCount(currentPostion);
                    TTQoSExoPlayer.this.oldPlaybackPosition = currentPostion;
                    if (!TTQoSExoPlayer.this.stopPlaybackIfVideoLengthExceeded(currentPostion)) {
                        // The runnable reposts itself. When the length check returns true, nothing
                        // further is posted and polling ends.
                        TTQoSExoPlayer.this.stallHandler.postDelayed(this, 500L);
                    }
                } catch (Exception e) {
                    // Removing any pending post of this runnable means one failure ends polling
                    // for the rest of the test.
                    TTQoSExoPlayer.this.stallHandler.removeCallbacks(this);
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer", "Ex in stall detector.", e);
                }
            }
        }
    }

    /**
     * One recorded load failure, rendered as [timestamp,type] inside the list that getStreamErrors
     * builds.
     */
    public class StreamError {
        private final String type;

        private final long timestamp;

        public StreamError(long timestamp, String type) {
            this.timestamp = timestamp;
            this.type = type;
        }

        @Override
        public String toString() {
            String type = this.type;
            // A null type, or one that contains '[', ',' or ']' and would break the bracketed list
            // format, is replaced by the default error code string.
            if (type == null || type.matches(".*[\\[,\\]].*")) {
                type = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            // Locale.ENGLISH keeps the digits in ASCII. For example, timestamp 1200 with type
            // IO_ERROR renders as [1200,IO_ERROR].
            return String.format(Locale.ENGLISH, "[%d,%s]", new Object[]{Long.valueOf(this.timestamp), type});
        }
    }

    /**
     * A host name and its resolved IP address with a timestamp, rendered as [timestamp,host,ip]
     * for getVideoServers.
     */
    public class MediaSegmentAddress {
        private final String hostName;
        private final String ipAddress;

        private final long timestamp;

        public MediaSegmentAddress(long timestamp, String hostName, String ipAddress) {
            this.timestamp = timestamp;
            this.hostName = hostName;
            this.ipAddress = ipAddress;
        }

        @Override
        public String toString() {
            String hostName2 = this.hostName;
            // Host name and IP address are checked separately, so a bad host name is replaced
            // while a usable IP address is kept, and the other way round.
            if (hostName2 == null || hostName2.matches(".*[\\[,\\]].*")) {
                hostName2 = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            String ipAddress2 = this.ipAddress;
            if (ipAddress2 == null || ipAddress2.matches(".*[\\[,\\]].*")) {
                ipAddress2 = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            return String.format(Locale.ENGLISH, "[%d,%s,%s]", new Object[]{Long.valueOf(this.timestamp), hostName2, ipAddress2});
        }
    }

    /**
     * Library API generations in probe order. The constructor assigns these values, and the rest
     * of the class relies on their numeric ordering in >= comparisons.
     */
    public enum ExoPlayerVersionEnum {
        exoV211(1),
        exoV212(2),
        exoV214(3),
        exoV215(4);

        private int value;

        private ExoPlayerVersionEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Bridges library analytics callbacks into the outer processOn methods. Only the bandwidth,
     * downstream-format, load start, completion, cancellation and error callbacks and the two
     * playback-state callbacks pass data on; every other callback calls the interface default.
     */
    public class TTExoAnalyticsListener implements AnalyticsListener {
        private TTExoAnalyticsListener() {
        }

        @Override
        public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            // Only the bitrate estimate is used; the load time and byte totals are ignored.
            TTQoSExoPlayer.this.processOnBandwidthEstimate(bitrateEstimate);
        }

        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
            TTQoSExoPlayer.this.processOnDownstreamFormatChanged(eventTime, mediaLoadData);
        }

        @Override
        public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventData, MediaLoadData mediaLoadData) {
            TTQoSExoPlayer.this.processOnLoadCancelled(eventTime, loadEventData, mediaLoadData);
        }

        @Override
        public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventData, MediaLoadData mediaLoadData) {
            TTQoSExoPlayer.this.processOnLoadCompleted(eventTime, loadEventData, mediaLoadData);
        }

        @Override
        public void onPlaybackStateChanged(EventTime eventTime, int playbackState) {
            // The newer and the older playback-state callbacks both route to
            // processOnPlayerStateChanged with the same state value.
            TTQoSExoPlayer.this.processOnPlayerStateChanged(eventTime, playbackState);
        }

        @Override
        public void onPlayerError(EventTime eventTime, PlaybackException error) {
            // Calls only the interface default. The anonymous subclasses created in startVideoTest
            // declare their own onPlayerError to set the status.
            AnalyticsListener.super.onPlayerError(eventTime, error);
        }

        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            // playWhenReady is dropped; only the state number reaches the shared handler.
            TTQoSExoPlayer.this.processOnPlayerStateChanged(eventTime, playbackState);
        }

        @Override
        public void onLoadError(EventTime eventTime, LoadEventInfo loadEventData, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // Both the IOException and the wasCanceled flag are passed on, but processOnLoadError
            // records only a fixed IO_ERROR entry.
            TTQoSExoPlayer.this.processOnLoadError(eventTime, loadEventData, mediaLoadData, error, wasCanceled);
        }

        @Override
        public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventData, MediaLoadData mediaLoadData) {
            TTQoSExoPlayer.this.processOnLoadStarted(eventTime, loadEventData, mediaLoadData);
        }

        /**
         * Methods from here to the end of the class are final pass-throughs to the interface
         * defaults. This leaves onPlayerError and the forwarding callbacks above as the only ones
         * that subclasses in startVideoTest can override.
         */
        @Override
        public final void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            AnalyticsListener.super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
        }

        @Override
        public final void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {
            AnalyticsListener.super.onAudioAttributesChanged(eventTime, audioAttributes);
        }

        @Override
        public final void onAudioCodecError(EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onAudioCodecError(eventTime, exc);
        }

        @Override
        public final void onAudioDecoderInitialized(EventTime eventTime, String str, long j, long j2) {
            AnalyticsListener.super.onAudioDecoderInitialized(eventTime, str, j, j2);
        }

        @Override
        public final void onAudioDecoderInitialized(EventTime eventTime, String str, long j) {
            AnalyticsListener.super.onAudioDecoderInitialized(eventTime, str, j);
        }

        @Override
        public final void onAudioDecoderReleased(EventTime eventTime, String str) {
            AnalyticsListener.super.onAudioDecoderReleased(eventTime, str);
        }

        @Override
        public final void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onAudioDisabled(eventTime, decoderCounters);
        }

        @Override
        public final void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onAudioEnabled(eventTime, decoderCounters);
        }

        @Override
        public final void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
            AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format, decoderReuseEvaluation);
        }

        @Override
        public final void onAudioInputFormatChanged(EventTime eventTime, Format format) {
            AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format);
        }

        @Override
        public final void onAudioPositionAdvancing(EventTime eventTime, long j) {
            AnalyticsListener.super.onAudioPositionAdvancing(eventTime, j);
        }

        @Override
        public final void onAudioSessionIdChanged(EventTime eventTime, int i) {
            AnalyticsListener.super.onAudioSessionIdChanged(eventTime, i);
        }

        @Override
        public final void onAudioSinkError(EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onAudioSinkError(eventTime, exc);
        }

        @Override
        public final void onAudioUnderrun(EventTime eventTime, int i, long j, long j2) {
            AnalyticsListener.super.onAudioUnderrun(eventTime, i, j, j2);
        }

        @Override
        public final void onAvailableCommandsChanged(EventTime eventTime, Player.Commands commands) {
            AnalyticsListener.super.onAvailableCommandsChanged(eventTime, commands);
        }

        @Override
        public final void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {
            AnalyticsListener.super.onDeviceInfoChanged(eventTime, deviceInfo);
        }

        @Override
        public final void onDeviceVolumeChanged(EventTime eventTime, int i, boolean z) {
            AnalyticsListener.super.onDeviceVolumeChanged(eventTime, i, z);
        }

        @Override
        public final void onDrmKeysLoaded(EventTime eventTime) {
            AnalyticsListener.super.onDrmKeysLoaded(eventTime);
        }

        @Override
        public final void onDrmKeysRemoved(EventTime eventTime) {
            AnalyticsListener.super.onDrmKeysRemoved(eventTime);
        }

        @Override
        public final void onDrmKeysRestored(EventTime eventTime) {
            AnalyticsListener.super.onDrmKeysRestored(eventTime);
        }

        @Override
        public final void onDrmSessionAcquired(EventTime eventTime) {
            AnalyticsListener.super.onDrmSessionAcquired(eventTime);
        }

        @Override
        public final void onDrmSessionAcquired(EventTime eventTime, int i) {
            AnalyticsListener.super.onDrmSessionAcquired(eventTime, i);
        }

        @Override
        public final void onDrmSessionManagerError(EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onDrmSessionManagerError(eventTime, exc);
        }

        @Override
        public final void onDrmSessionReleased(EventTime eventTime) {
            AnalyticsListener.super.onDrmSessionReleased(eventTime);
        }

        @Override
        public final void onDroppedVideoFrames(EventTime eventTime, int i, long j) {
            AnalyticsListener.super.onDroppedVideoFrames(eventTime, i, j);
        }

        @Override
        public final void onEvents(Player player, AnalyticsListener.Events events) {
            AnalyticsListener.super.onEvents(player, events);
        }

        @Override
        public final void onIsLoadingChanged(EventTime eventTime, boolean z) {
            AnalyticsListener.super.onIsLoadingChanged(eventTime, z);
        }

        @Override
        public final void onIsPlayingChanged(EventTime eventTime, boolean z) {
            AnalyticsListener.super.onIsPlayingChanged(eventTime, z);
        }

        @Override
        public final void onLoadingChanged(EventTime eventTime, boolean z) {
            AnalyticsListener.super.onLoadingChanged(eventTime, z);
        }

        @Override
        public final void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long j) {
            AnalyticsListener.super.onMaxSeekToPreviousPositionChanged(eventTime, j);
        }

        @Override
        public final void onMediaItemTransition(EventTime eventTime, MediaItem mediaItem, int i) {
            AnalyticsListener.super.onMediaItemTransition(eventTime, mediaItem, i);
        }

        @Override
        public final void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {
            AnalyticsListener.super.onMediaMetadataChanged(eventTime, mediaMetadata);
        }

        @Override
        public final void onMetadata(EventTime eventTime, com.google.android.exoplayer2.metadata.Metadata metadata) {
            AnalyticsListener.super.onMetadata(eventTime, metadata);
        }

        @Override
        public final void onPlayWhenReadyChanged(EventTime eventTime, boolean z, int i) {
            AnalyticsListener.super.onPlayWhenReadyChanged(eventTime, z, i);
        }

        @Override
        public final void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
            AnalyticsListener.super.onPlaybackParametersChanged(eventTime, playbackParameters);
        }

        @Override
        public final void onPlaybackSuppressionReasonChanged(EventTime eventTime, int i) {
            AnalyticsListener.super.onPlaybackSuppressionReasonChanged(eventTime, i);
        }

        @Override
        public final void onPlayerErrorChanged(EventTime eventTime, PlaybackException playbackException) {
            AnalyticsListener.super.onPlayerErrorChanged(eventTime, playbackException);
        }

        @Override
        public final void onPlayerReleased(EventTime eventTime) {
            AnalyticsListener.super.onPlayerReleased(eventTime);
        }

        @Override
        public final void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {
            AnalyticsListener.super.onPlaylistMetadataChanged(eventTime, mediaMetadata);
        }

        @Override
        public final void onPositionDiscontinuity(EventTime eventTime, int i) {
            AnalyticsListener.super.onPositionDiscontinuity(eventTime, i);
        }

        @Override
        public final void onRenderedFirstFrame(EventTime eventTime, Object obj, long j) {
            AnalyticsListener.super.onRenderedFirstFrame(eventTime, obj, j);
        }

        @Override
        public final void onRepeatModeChanged(EventTime eventTime, int i) {
            AnalyticsListener.super.onRepeatModeChanged(eventTime, i);
        }

        @Override
        public final void onSeekBackIncrementChanged(EventTime eventTime, long j) {
            AnalyticsListener.super.onSeekBackIncrementChanged(eventTime, j);
        }

        @Override
        public final void onSeekForwardIncrementChanged(EventTime eventTime, long j) {
            AnalyticsListener.super.onSeekForwardIncrementChanged(eventTime, j);
        }

        @Override
        public final void onSeekStarted(EventTime eventTime) {
            AnalyticsListener.super.onSeekStarted(eventTime);
        }

        @Override
        public final void onShuffleModeChanged(EventTime eventTime, boolean z) {
            AnalyticsListener.super.onShuffleModeChanged(eventTime, z);
        }

        @Override
        public final void onSkipSilenceEnabledChanged(EventTime eventTime, boolean z) {
            AnalyticsListener.super.onSkipSilenceEnabledChanged(eventTime, z);
        }

        @Override
        public final void onSurfaceSizeChanged(EventTime eventTime, int i, int i2) {
            AnalyticsListener.super.onSurfaceSizeChanged(eventTime, i, i2);
        }

        @Override
        public final void onTimelineChanged(EventTime eventTime, int i) {
            AnalyticsListener.super.onTimelineChanged(eventTime, i);
        }

        @Override
        public final void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {
            AnalyticsListener.super.onTrackSelectionParametersChanged(eventTime, trackSelectionParameters);
        }

        @Override
        public final void onTracksChanged(EventTime eventTime, Tracks tracks) {
            AnalyticsListener.super.onTracksChanged(eventTime, tracks);
        }

        @Override
        public final void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData) {
            AnalyticsListener.super.onUpstreamDiscarded(eventTime, mediaLoadData);
        }

        @Override
        public final void onVideoCodecError(EventTime eventTime, Exception exc) {
            AnalyticsListener.super.onVideoCodecError(eventTime, exc);
        }

        @Override
        public final void onVideoDecoderInitialized(EventTime eventTime, String str, long j, long j2) {
            AnalyticsListener.super.onVideoDecoderInitialized(eventTime, str, j, j2);
        }

        @Override
        public final void onVideoDecoderInitialized(EventTime eventTime, String str, long j) {
            AnalyticsListener.super.onVideoDecoderInitialized(eventTime, str, j);
        }

        @Override
        public final void onVideoDecoderReleased(EventTime eventTime, String str) {
            AnalyticsListener.super.onVideoDecoderReleased(eventTime, str);
        }

        @Override
        public final void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onVideoDisabled(eventTime, decoderCounters);
        }

        @Override
        public final void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
            AnalyticsListener.super.onVideoEnabled(eventTime, decoderCounters);
        }

        @Override
        public final void onVideoFrameProcessingOffset(EventTime eventTime, long j, int i) {
            AnalyticsListener.super.onVideoFrameProcessingOffset(eventTime, j, i);
        }

        @Override
        public final void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
            AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation);
        }

        @Override
        public final void onVideoInputFormatChanged(EventTime eventTime, Format format) {
            AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format);
        }

        @Override
        public final void onVideoSizeChanged(EventTime eventTime, int i, int i2, int i3, float f) {
            AnalyticsListener.super.onVideoSizeChanged(eventTime, i, i2, i3, f);
        }

        @Override
        public final void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
            AnalyticsListener.super.onVideoSizeChanged(eventTime, videoSize);
        }

        @Override
        public final void onCues(EventTime eventTime, com.google.android.exoplayer2.text.CueGroup cueGroup) {
            AnalyticsListener.super.onCues(eventTime, cueGroup);
        }

        @Override
        public final void onCues(EventTime eventTime, List list) {
            AnalyticsListener.super.onCues(eventTime, list);
        }

        @Override
        public final void onVolumeChanged(EventTime eventTime, float f) {
            AnalyticsListener.super.onVolumeChanged(eventTime, f);
        }
    }

    /**
     * One stall interval: the timestamp when buffering began, its length in milliseconds and the
     * playback position at that moment. It renders as [timestamp,duration,position], for example
     * [1200,850,30000].
     */
    public static class BufferUnderrunEvents {
        private final int duration;
        private final long playbackPosition;

        private final long timestamp;

        public BufferUnderrunEvents(long timestamp, int duration, long playbackPosition) {
            this.timestamp = timestamp;
            this.duration = duration;
            this.playbackPosition = playbackPosition;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "[%d,%d,%d]", new Object[]{Long.valueOf(this.timestamp), Integer.valueOf(this.duration), Long.valueOf(this.playbackPosition)});
        }
    }

    /**
     * Fields that use the default error code start in that state, so the getters report it until a
     * measurement replaces it. Stream type and error limit are copied from the config once, and
     * the probes below then fix exoplayerVersion for the lifetime of the object.
     */
    public TTQoSExoPlayer(Context context, String manifest, TTQoSVideoConfig adaptiveVideoConfig, TTQoSVideoPlayer.OnVideoMeasurementFinishedListener listener) {
        super(context, adaptiveVideoConfig, listener);
        this.initialPlaybackPosition = 0;
        this.initialEstimatedLinkSpeed = (double) T_StaticDefaultValues.getDefaultErrorCode();
        this.mediaSegmentCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.qualityDowngradeCount = T_StaticDefaultValues.getDefaultErrorCode();
        this.collectInitialEstimatedLinkSpeed = false;
        this.lastPlaybackPosition = 0;
        this.relativePlaybackPositionForLiveStream = (long) T_StaticDefaultValues.getDefaultErrorCode();
        this.streamErrorCounter = 0;
        this.videoServers = new ArrayList();
        this.streamErrors = new ArrayList();
        this.mediaSegmentList = new ArrayList();
        this.codeSegmentList = new ArrayList();
        this.mediaSegment = null;
        this.stallDetector = null;
        this.period = new Timeline.Period();
        this.analyticsListener = null;
        this.exoplayerVersionNumber = null;
        this.manifest = manifest;
        this.isLive = adaptiveVideoConfig.isLiveStream();
        this.isHLS = adaptiveVideoConfig.isHLS();
        this.streamErrorLimit = adaptiveVideoConfig.getStreamErrorLimit();
        this.stallDetector = new StallDetector();
        this.exoplayerVersionNumber = TUUtilityFunctions.getExoPlayerVersion();
        // The library API generation is detected by probing members that only some versions have
        try {
            // If LoadEventInfo.getNewId can be called, the generation is at least exoV212; the
            // catch falls back to exoV211. From this point on, later probes can only raise the
            // value.
            long loadIdCounter = LoadEventInfo.getNewId();
            this.exoplayerVersion = ExoPlayerVersionEnum.exoV212.getValue();
        } catch (Exception e) {
            this.exoplayerVersion = ExoPlayerVersionEnum.exoV211.getValue();
        }
        try {
            // If ExoPlayerFactory cannot be loaded, the generation becomes exoV214 and overrides
            // the result of the first probe.
            Class.forName("com.google.android.exoplayer2.ExoPlayerFactory");
        } catch (Exception e2) {
            this.exoplayerVersion = ExoPlayerVersionEnum.exoV214.getValue();
        }
        // The version string 2.13.3 is set to exoV214 whatever the class probe found.
        if ("2.13.3".equals(this.exoplayerVersionNumber)) {
            this.exoplayerVersion = ExoPlayerVersionEnum.exoV214.getValue();
        }
        try {
            // If reading PlaybackException.ERROR_CODE_UNSPECIFIED succeeds, the generation is
            // raised to exoV215, the highest value, so this probe runs last.
            int errorCodeProbe = PlaybackException.ERROR_CODE_UNSPECIFIED;
            this.exoplayerVersion = ExoPlayerVersionEnum.exoV215.getValue();
        } catch (Exception e3) {
        }
    }

    /**
     * Parses an inline DASH manifest from the string's bytes, using the platform default charset,
     * and builds a DashMediaSource from the result. A parse IOException returns null, which
     * startVideoTest turns into MEDIA_INVALID_STATE.
     */
    private MediaSource buildMediaSourceWithManifest(Context context, String manifest) {
        DashMediaSource.Factory mediaSourceFactory = new DashMediaSource.Factory(new z_2(context, 0));
        DashManifestParser parser = new DashManifestParser();
        ByteArrayInputStream stream = new ByteArrayInputStream(manifest.getBytes());
        Uri uri = Uri.parse("");
        try {
            return mediaSourceFactory.createMediaSource(parser.parse(uri, stream));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds a DashMediaSource for a manifest URL through MediaItem.fromUri.
     */
    private MediaSource buildMediaSourceWithUri(Context context, Uri uri, boolean isPostExoplayer212) {
        DashMediaSource.Factory mediaSourceFactory = new DashMediaSource.Factory(new z_2(context, 0));
        if (!isPostExoplayer212) {
            return mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        }
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Chooses the meter by the config's bandwidth override. Values 1 and 2 both build an x_2, but
     * only 2 applies the per-network estimates in setInitialBitrateBasedOnNetwork. Value 3 uses
     * TUDefaultBandwidthMeter's inner builder with every configured estimate. Any other value
     * returns null, and startVideoTest then builds a plain player without the custom selector or
     * meter.
     */
    private BandwidthMeter getBandwidthMeter() {
        if (this.adaptiveVideoConfig.getBandwidthOverride() == 1) {
            x_2 defaultBandwidthMeterBuilder = new x_2(this.context);
            setInitialBitrateBasedOnNetwork(defaultBandwidthMeterBuilder, this.adaptiveVideoConfig.getBandwidthOverride());
            return defaultBandwidthMeterBuilder.a();
        } else if (this.adaptiveVideoConfig.getBandwidthOverride() == 2) {
            x_2 defaultBandwidthMeterBuilder2 = new x_2(this.context);
            setInitialBitrateBasedOnNetwork(defaultBandwidthMeterBuilder2, this.adaptiveVideoConfig.getBandwidthOverride());
            return defaultBandwidthMeterBuilder2.a();
        } else {
            if (this.adaptiveVideoConfig.getBandwidthOverride() == 3) {
                TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder tuDefaultInnerBandwidthMeterBuilder = new TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder(this.context);
                setInitialBitrateBasedOnNetwork(tuDefaultInnerBandwidthMeterBuilder);
                return tuDefaultInnerBandwidthMeterBuilder.build();
            }
            return null;
        }
    }

    /**
     * For on-demand streams, currentPosition is returned unchanged. For live streams, the period's
     * offset in its window is subtracted first, converted from microseconds to milliseconds.
     * Broadcast mode returns that window-relative value; otherwise the value is made relative to
     * liveStreamStartTime and clamped at 0. Example: position 95000, offset 60000 and start 20000
     * give 35000 - 20000 = 15000.
     */
    private long getCurrentPlaybackPosition(boolean isBroadcastPlaybackPosition, long liveStreamStartTime, long currentPosition, EventTime eventTime) {
        if (this.isLive) {
            Timeline timeline;
            int windowIndex;
            // The timeline and period come from eventTime when it names a media period, so
            // positions match the event; otherwise the player's current timeline is read.
            if (eventTime != null && eventTime.mediaPeriodId != null) {
                timeline = eventTime.timeline;
                windowIndex = timeline.getIndexOfPeriod(eventTime.mediaPeriodId.periodUid);
            } else {
                timeline = this.player.getCurrentTimeline();
                windowIndex = this.player.getCurrentPeriodIndex();
            }
            // An empty timeline has no period to query, so the raw position is kept.
            if (!timeline.isEmpty()) {
                currentPosition -= Util.usToMs(timeline.getPeriod(windowIndex, this.period, false).positionInWindowUs);
            }
            if (isBroadcastPlaybackPosition) {
                return currentPosition;
            }
            // Before the live start point has been captured it is still negative, and every
            // relative position reads as 0.
            if (liveStreamStartTime < 0) {
                return 0;
            }
            return Math.max(currentPosition - liveStreamStartTime, 0);
        }
        return currentPosition;
    }

    /**
     * Looks up the constructor taking Context and ExoTrackSelection.Factory at run time. A
     * reflection failure propagates as a checked exception to the catch in startVideoTest, which
     * sets UNKNOWN_STATUS.
     */
    private DefaultTrackSelector getDefaultTrackSelector(Context context, b_2 adaptiveTrackSelectionFactory) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return (DefaultTrackSelector) DefaultTrackSelector.class.getConstructor(new Class[]{Context.class, ExoTrackSelection.Factory.class}).newInstance(new Object[]{context, adaptiveTrackSelectionFactory});
    }

    /**
     * Passes the four tuning values to b_2 only when every one of them differs from the
     * not-performed code. If any one is unset, the no-argument b_2 is used, so a partly filled
     * config is ignored as a whole. The bandwidth fraction goes first in the argument order.
     */
    private b_2 getFactory(TTQoSExoplayerConfig adaptiveVideoConfig) {
        if (adaptiveVideoConfig.getMinDurationForQualityIncreaseMs() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() && adaptiveVideoConfig.getMaxDurationForQualityDecreaseMs() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() && adaptiveVideoConfig.getMinDurationToRetainAfterDiscardMs() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() && adaptiveVideoConfig.getBandwidthFraction() != ((float) T_StaticDefaultValues.getDefaultTestNotPerformedCode())) {
            int minDurationForQualityIncreaseMs = adaptiveVideoConfig.getMinDurationForQualityIncreaseMs();
            int maxDurationForQualityDecreaseMs = adaptiveVideoConfig.getMaxDurationForQualityDecreaseMs();
            int minDurationToRetainAfterDiscardMs = adaptiveVideoConfig.getMinDurationToRetainAfterDiscardMs();
            float bandwidthFraction = adaptiveVideoConfig.getBandwidthFraction();
            return new b_2(bandwidthFraction, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs);
        }
        return new b_2();
    }

    /**
     * Reads trackType from MediaLoadData for generation exoV211 and above; -1 is returned only for
     * a generation value below exoV211.
     */
    private int getTrackType(Object mediaLoadData) {
        if (this.exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            return ((MediaLoadData) mediaLoadData).trackType;
        }
        if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            return ((MediaLoadData) mediaLoadData).trackType;
        }
        return -1;
    }

    /**
     * The flag armed in processOnLoadCompleted makes the first estimate after it the initial link
     * speed, for example 2500000 bits per second giving 2500.0. The flag is cleared, so later
     * estimates only update the open media segment.
     */
    private void processOnBandwidthEstimate(long bitsPerSecond) {
        if (this.collectInitialEstimatedLinkSpeed) {
            this.collectInitialEstimatedLinkSpeed = false;
            this.initialEstimatedLinkSpeed = ((double) bitsPerSecond) / 1000.0d;
        }
        if (this.mediaSegment != null) {
            this.mediaSegment.updateBitrateEstimates(bitsPerSecond);
        }
    }

    /**
     * Opens a new code segment for a track type 2 format or, for HLS, any format with width above
     * 0 and a non-negative media start time. Before the new segment is added, the previous one
     * receives the current playback position through updateRoughWatchedDuration.
     */
    private void processOnDownstreamFormatChanged(EventTime eventTime, Object mediaLoadData) {
        Format trackFormat = null;
        int trackType = 0;
        long mediaStartTimeMs = -1;
        // Both generation branches read the same fields. For any other generation value the locals
        // keep their defaults, a null format and type 0, and nothing is recorded.
        if (this.exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaLoadData data = (MediaLoadData) mediaLoadData;
            trackFormat = data.trackFormat;
            trackType = data.trackType;
            mediaStartTimeMs = data.mediaStartTimeMs;
        } else if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            MediaLoadData data2 = (MediaLoadData) mediaLoadData;
            trackFormat = data2.trackFormat;
            trackType = data2.trackType;
            mediaStartTimeMs = data2.mediaStartTimeMs;
        }
        if (trackFormat != null && (trackType == 2 || (this.isHLS && trackFormat.width > 0 && mediaStartTimeMs >= 0))) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "onDownstreamFormatChanged: " + trackFormat.toString(), (Exception) null);
            long currentPlaybackPosition = getCurrentPlaybackPosition(false, this.relativePlaybackPositionForLiveStream, eventTime.eventPlaybackPositionMs, eventTime);
            if (this.codeSegmentList.size() > 0) {
                this.codeSegmentList.get(this.codeSegmentList.size() - 1).updateRoughWatchedDuration(currentPlaybackPosition);
            }
            // Frame rate is cast to int, so 29.97 is stored as 29. The timestamp is the current
            // time rounded to seconds.
            this.codeSegmentList.add(new TUCodeSegment(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), currentPlaybackPosition, trackFormat.codecs, trackFormat.bitrate, (int) trackFormat.frameRate, trackFormat.width, trackFormat.height));
        }
    }

    /**
     * Records a CANCELLED entry for track type 2 loads, or for any load when the stream is HLS.
     * The check passes while the counter is at most the limit, so a limit of 3 admits counter
     * values 0 to 3 and stores four entries; later cancellations are dropped.
     */
    private void processOnLoadCancelled(EventTime eventTime, Object loadEventData, Object mediaLoadData) {
        if (getTrackType(mediaLoadData) == 2 || this.isHLS) {
            if (this.streamErrorCounter <= this.streamErrorLimit) {
                this.streamErrorCounter++;
                this.streamErrors.add(new StreamError(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), CANCELLED));
            }
        }
    }

    /**
     * Counts a completed load as a segment only when it has a format and a non-negative media
     * start time, and is either track type 2 with data type 1 or, for HLS, has width above 0. The
     * open media segment receives the bytes and media duration, and the first request of a group
     * triggers a background DNS lookup of its host.
     */
    private void processOnLoadCompleted(EventTime eventTime, Object loadEventData, Object mediaLoadData) {
        Format trackFormat = null;
        long bytesLoaded = 0;
        DataSpec dataSpec = null;
        int trackType = 0;
        int dataType = 0;
        long mediaStartTimeMs = -1;
        long mediaEndTimeMs = 0;
        if (this.exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaLoadData data = (MediaLoadData) mediaLoadData;
            trackFormat = data.trackFormat;
            trackType = data.trackType;
            mediaStartTimeMs = data.mediaStartTimeMs;
            dataType = data.dataType;
            bytesLoaded = ((LoadEventInfo) loadEventData).bytesLoaded;
            dataSpec = ((LoadEventInfo) loadEventData).dataSpec;
            mediaEndTimeMs = data.mediaEndTimeMs;
        } else if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            MediaLoadData data2 = (MediaLoadData) mediaLoadData;
            trackFormat = data2.trackFormat;
            trackType = data2.trackType;
            mediaStartTimeMs = data2.mediaStartTimeMs;
            dataType = data2.dataType;
            bytesLoaded = ((LoadEventInfo) loadEventData).bytesLoaded;
            dataSpec = ((LoadEventInfo) loadEventData).dataSpec;
            mediaEndTimeMs = data2.mediaEndTimeMs;
        }
        if (trackFormat != null && mediaStartTimeMs >= 0 && ((trackType == 2 && dataType == 1) || (this.isHLS && trackFormat.width > 0))) {
            // Re-arms on every qualifying completion until a bandwidth estimate has stored a
            // non-negative initial link speed.
            if (this.initialEstimatedLinkSpeed < 0.0d) {
                this.collectInitialEstimatedLinkSpeed = true;
            }
            // The negative default switches to 0 just before the first increment, so the first
            // segment gives a count of 1.
            if (this.mediaSegmentCount < 0) {
                this.mediaSegmentCount = 0;
            }
            this.mediaSegmentCount++;
            if (this.mediaSegment != null) {
                // The duration is end minus start; for example, a load covering 4000 to 8000 ms
                // passes 4000 ms with its byte count. Loads that complete before any load has
                // started have no open segment and update nothing.
                this.mediaSegment.updateSegmentsDownloaded(trackFormat, bytesLoaded, mediaEndTimeMs - mediaStartTimeMs);
                this.mediaSegment.updateMediaLoadStartTime(mediaStartTimeMs, trackFormat);
                // The lookup runs only when the open segment reports exactly one request, not on
                // every load.
                if (this.mediaSegment.getMediaSegmentsRequested() == 1) {
                    final DataSpec finalDataSpec = dataSpec;
                    // Host name resolution must not run on the caller's thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getByName blocks on DNS. Any exception from the lookup or the
                                // uri is swallowed by the empty catch, and no address is recorded.
                                MediaSegmentAddress mediaSegmentAddress = new MediaSegmentAddress(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), finalDataSpec.uri.getHost(), InetAddress.getByName(finalDataSpec.uri.getHost()).getHostAddress());
                                // An address is appended only when its IP differs from the last
                                // one recorded. Consecutive segments from one server are stored
                                // once, while returning to an earlier server after a change adds
                                // it again.
                                if (TTQoSExoPlayer.this.videoServers.size() == 0 || !((MediaSegmentAddress) TTQoSExoPlayer.this.videoServers.get(TTQoSExoPlayer.this.videoServers.size() - 1)).ipAddress.equals(mediaSegmentAddress.ipAddress)) {
                                    TTQoSExoPlayer.this.videoServers.add(mediaSegmentAddress);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Counts a failure exactly as processOnLoadCancelled does, sharing the same counter and limit,
     * but with the IO_ERROR label.
     */
    private void processOnLoadError(EventTime eventTime, Object loadEventData, Object mediaLoadData, IOException error, boolean wasCanceled) {
        if (getTrackType(mediaLoadData) == 2 || this.isHLS) {
            if (this.streamErrorCounter <= this.streamErrorLimit) {
                this.streamErrorCounter++;
                this.streamErrors.add(new StreamError(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), IO_ERROR));
            }
        }
    }

    /**
     * Groups loads into TUMediaSegments by track format, using the same filter as
     * processOnLoadCompleted. The first qualifying load opens a group and fixes
     * initialPlaybackPosition to its media start time. A load whose bitrate, frame rate, width,
     * height or codecs differ closes the open group into mediaSegmentList and opens a new one.
     * Every qualifying load then raises the open group's request count.
     */
    private void processOnLoadStarted(EventTime eventTime, Object loadEventData, Object mediaLoadData) {
        Format format = null;
        int trackType = 0;
        int dataType = 0;
        long mediaStartTimeMs = -1;
        if (this.exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaLoadData data = (MediaLoadData) mediaLoadData;
            format = data.trackFormat;
            trackType = data.trackType;
            mediaStartTimeMs = data.mediaStartTimeMs;
            dataType = data.dataType;
        } else if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            MediaLoadData data2 = (MediaLoadData) mediaLoadData;
            format = data2.trackFormat;
            trackType = data2.trackType;
            mediaStartTimeMs = data2.mediaStartTimeMs;
            dataType = data2.dataType;
        }
        if (format != null && mediaStartTimeMs >= 0 && ((trackType == 2 && dataType == 1) || (this.isHLS && format.width > 0))) {
            if (this.mediaSegment == null) {
                this.initialPlaybackPosition = mediaStartTimeMs;
                this.mediaSegment = new TUMediaSegments(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), format, mediaStartTimeMs, this.initialPlaybackPosition);
            } else if (!this.mediaSegment.isSameTrackFormat(format.bitrate, (int) format.frameRate, format.width, format.height, format.codecs)) {
                this.mediaSegmentList.add(this.mediaSegment);
                this.mediaSegment = new TUMediaSegments(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), format, mediaStartTimeMs, this.initialPlaybackPosition);
            }
            this.mediaSegment.updateNumberOfMediaRequests(format);
        }
    }

    /**
     * Handles the states the analytics listener reports. States 1 and 4 produce the final summary
     * and release. State 2 marks the test start or the start of a stall. State 3 marks the first
     * playback start or the end of a stall.
     */
    private void processOnPlayerStateChanged(EventTime eventTime, int playbackState) {
        switch (playbackState) {
            case 1:
            case 4:
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer", "PLAYER IDLE", (Exception) null);
                // Polling stops before the summary, so the stall data it reads no longer changes.
                shutdownStallDetector(this.stallDetector);
                // Playback duration runs from first ready to this event's realtime. It stays unset
                // if playback never became ready.
                if (this.videoPlaybackStartElapsedTime > 0) {
                    this.videoPlaybackDuration = (int) (eventTime.realtimeMs - this.videoPlaybackStartElapsedTime);
                }
                // The open media segment is added so that processMediaSegments sees it alongside
                // the closed ones.
                if (this.mediaSegment != null) {
                    this.mediaSegmentList.add(this.mediaSegment);
                }
                if (this.codeSegmentList.size() > 0) {
                    // Live streams end at the position where the length check stopped them;
                    // on-demand streams use this event's playback position.
                    this.codeSegmentList.get(this.codeSegmentList.size() - 1).updateRoughWatchedDuration(this.isLive ? this.lastPlaybackPosition : eventTime.eventPlaybackPositionMs);
                }
                // For live streams, playDuration starts at resourceDuration, and each earlier
                // segment's played time is subtracted from it. The last segment is then capped at
                // what remains. Example: 30000 with segments of 12000, 10000 and 15000 leaves
                // 8000, so the last becomes min(15000, 8000) = 8000.
                int playDuration = this.resourceDuration;
                int bitRateOfPrevSegment = 0;
                this.qualityDowngradeCount = 0;
                int segmentIndex = 0;
                boolean segmentErrorFound = false;
                for (TUCodeSegment currSegment : this.codeSegmentList) {
                    segmentIndex++;
                    // The second argument is true only for the last code segment.
                    currSegment.processMediaSegments(this.mediaSegmentList, segmentIndex == this.codeSegmentList.size(), this.playbackStartTimestamp);
                    if (this.isLive && currSegment.getDurationPlayed() > 0) {
                        if (segmentIndex != this.codeSegmentList.size()) {
                            playDuration -= currSegment.getDurationPlayed();
                        } else {
                            playDuration = Math.min(currSegment.getDurationPlayed(), playDuration);
                            currSegment.setDurationPlayed(playDuration);
                        }
                    }
                    // Once a segment reports an error, it and every later segment get the default
                    // error code as played duration.
                    if (currSegment.hasError()) {
                        segmentErrorFound = true;
                    }
                    // once a segment has failed, no later segment gets a valid played duration
                    if (segmentErrorFound) {
                        currSegment.setDurationPlayed(T_StaticDefaultValues.getDefaultErrorCode());
                    }
                    // Counts each drop in manifest bitrate between consecutive code segments; the
                    // first segment compares against 0 and is never counted. For example, 3000000,
                    // 1500000, 2000000, 800000 gives 2.
                    if (bitRateOfPrevSegment > currSegment.getManifestBitrate()) {
                        this.qualityDowngradeCount++;
                    }
                    bitRateOfPrevSegment = currSegment.getManifestBitrate();
                }
                // Test duration runs from the first buffering event, recorded in case 2, to this
                // event.
                this.videoTestDuration = (int) (eventTime.realtimeMs - this.videoTestStartTime);
                // A byte delta is stored only when the starting count was positive and the counter
                // did not go backwards; otherwise byteTransferred keeps its earlier value.
                if (this.bytesCountBefore > 0) {
                    this.bytesCountAfter = TTQoSFileIO.getTrafficStats(true, this.useStat, this.uid);
                    if (this.bytesCountAfter >= this.bytesCountBefore) {
                        this.byteTransferred = this.bytesCountAfter - this.bytesCountBefore;
                    }
                }
                releasePlayer();
                return;
            case 2:
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer", "Buffering start", (Exception) null);
                // The first buffering event only marks the test start, which initBufferInterval is
                // later measured from; it is never recorded as an underrun.
                if (this.videoTestStartTime == T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
                    this.videoTestStartTime = eventTime.realtimeMs;
                    return;
                }
                long currentPlaybackPostion = getCurrentPlaybackPosition(false, this.relativePlaybackPositionForLiveStream, eventTime.eventPlaybackPositionMs, eventTime);
                // Buffering within the last second of the resource is ignored. For example, with a
                // resourceDuration of 30000, positions above 29000 record nothing.
                if (currentPlaybackPostion > ((long) (this.resourceDuration - 1000))) {
                    return;
                }
                // These three values stay pending until the next ready event turns them into a
                // BufferUnderrunEvents entry.
                this.videoStartBuffering = eventTime.realtimeMs;
                this.bufferingEventPlaybackPostion = currentPlaybackPostion;
                this.startBufferingTimestamp = System.currentTimeMillis();
                return;
            case 3:
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer", "PLAYER Ready", (Exception) null);
                // playbackStartTimestamp is negative until the first ready event, so this block
                // runs once per test.
                if (this.playbackStartTimestamp < 0) {
                    this.playbackStartTimestamp = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
                    // Live tests use the configured playback length as resource duration;
                    // on-demand tests use the player's duration cast to int.
                    this.resourceDuration = this.isLive ? this.videoPlaybackLength : (int) this.player.getDuration();
                    initializeStallDetector(this.stallDetector);
                    this.initBufferInterval = (int) (eventTime.realtimeMs - this.videoTestStartTime);
                    this.videoPlaybackStartElapsedTime = eventTime.realtimeMs;
                    if (this.isLive) {
                        // Captures the window-relative position at first ready as the live zero
                        // point. Relative positions, for stalls and segments, are measured from it
                        // afterwards.
                        this.relativePlaybackPositionForLiveStream = getCurrentPlaybackPosition(true, this.relativePlaybackPositionForLiveStream, eventTime.eventPlaybackPositionMs, eventTime);
                    }
                }
                // A pending stall becomes one entry with its length. For example, buffering at
                // realtime 10000 and ready at 10850 gives 850. The fields are reset so that a
                // later ready event does not record the same stall again.
                if (this.videoStartBuffering > 0) {
                    this.bufferUnderrunEvents.add(new BufferUnderrunEvents(TUUtilityFunctions.getCurrentTimeSecondsRounded(this.startBufferingTimestamp), (int) (eventTime.realtimeMs - this.videoStartBuffering), this.bufferingEventPlaybackPostion));
                    this.videoStartBuffering = 0;
                    this.bufferingEventPlaybackPostion = (long) T_StaticDefaultValues.getDefaultErrorCode();
                    this.startBufferingTimestamp = (long) T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Stops polling, detaches the analytics listener, stops and releases the player, and nulls it
     * so that later calls skip teardown. The listener is notified on every call, including
     * repeated calls and after a teardown exception.
     */
    private void releasePlayer() {
        try {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "Video test shut down - " + this.status, (Exception) null);
            if (this.player != null) {
                shutdownStallDetector(this.stallDetector);
                // The analytics listener is removed before stop, so the stop does not feed another
                // state change back into this class.
                this.player.removeAnalyticsListener(this.analyticsListener);
                this.player.stop();
                this.player.release();
                this.player = null;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, "TTQoSVideoPlayer", "Error shutting down player: " + this.status, (Exception) null);
        }
        if (this.listener != null) {
            this.listener.onVideoMeasurementCompleted(this.status);
        }
    }

    /**
     * Applies each configured value to the TUDefault builder, skipping any value equal to the
     * not-performed code. The general estimate is applied first, then the per-network estimates
     * keyed by the TUEnums network type values.
     */
    private void setInitialBitrateBasedOnNetwork(TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder builder) {
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate()) {
            builder.setInitialBitrateEstimate(this.adaptiveVideoConfig.getInitialBitrateEstimate());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getSlidingWindowMaxWeight()) {
            builder.setSlidingWindowMaxWeight(this.adaptiveVideoConfig.getSlidingWindowMaxWeight());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimateWifi()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_WIFI.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimateWifi());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate2G()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_2G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate2G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate3G()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_3G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate3G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimateLte()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimateLte());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5G()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5GNsa()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_NSA.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5GNsa());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5GSa()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_SA.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5GSa());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_MMWAVE.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave());
        }
    }

    /**
     * Same skip rule for the x_2 builder. The general estimate and the sliding window weight are
     * always considered, while the per-network estimates are applied only when the override is 2,
     * so override 1 gets neither of those.
     */
    private void setInitialBitrateBasedOnNetwork(x_2 defaultBandwidthMeterBuilder, int bandwidthOverride) {
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate()) {
            defaultBandwidthMeterBuilder.c(this.adaptiveVideoConfig.getInitialBitrateEstimate());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getSlidingWindowMaxWeight()) {
            defaultBandwidthMeterBuilder.c = this.adaptiveVideoConfig.getSlidingWindowMaxWeight();
        }
        if (bandwidthOverride == 2) {
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimateWifi()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_WIFI.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimateWifi());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate2G()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_2G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate2G());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate3G()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_3G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate3G());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimateLte()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimateLte());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5G()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5G());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5GNsa()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_NSA.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5GNsa());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5GSa()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_SA.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5GSa());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != this.adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave()) {
                defaultBandwidthMeterBuilder.b(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_MMWAVE.getValue(), this.adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave());
            }
        }
    }

    public int getCodeSegmentCount() {
        return this.codeSegmentList.size();
    }

    /**
     * Bits per second divided by 1000 from the first qualifying estimate, or the default error
     * code if no estimate has been stored.
     */
    public double getInitialEstimatedLinkSpeed() {
        return this.initialEstimatedLinkSpeed;
    }

    public int getMediaSegmentCount() {
        return this.mediaSegmentCount;
    }

    /**
     * Meaningful only after the end-state summary has run.
     */
    public int getQualityDowngradeCount() {
        return this.qualityDowngradeCount;
    }

    /**
     * At most streamErrorLimit + 1, since recording stops once the counter passes the limit.
     */
    public int getStreamErrorCount() {
        return this.streamErrors.size();
    }

    public String getStreamErrors() {
        return TUUtilityFunctions.getArrayOfArraysAsString(this.streamErrors);
    }

    public String getVideoCodeSegments() {
        return TUUtilityFunctions.getArrayOfArraysAsString(this.codeSegmentList);
    }

    /**
     * Produces [duration,link,type,cookie]. A link that is null or contains brackets or commas
     * becomes the default error string. A missing cookie becomes the not-performed string and an
     * unusable one the error string, so the two cases stay distinct.
     */
    @Override
    public String getVideoConfig() {
        String linkUrl = T_StaticDefaultValues.getDefaultErrorCodeString();
        if (this.videoTestLink != null && !this.videoTestLink.matches(".*[\\[,\\]].*")) {
            linkUrl = this.videoTestLink;
        }
        String cookie = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        if (this.videoTestCookie != null) {
            cookie = T_StaticDefaultValues.getDefaultErrorCodeString();
            if (!this.videoTestCookie.matches(".*[\\[,\\]].*")) {
                cookie = this.videoTestCookie;
            }
        }
        return String.format(Locale.ENGLISH, "[%d,%s,%d,%s]", new Object[]{Integer.valueOf(this.resourceDuration), linkUrl, Integer.valueOf(this.videoTestType), cookie});
    }

    public String getVideoServers() {
        return TUUtilityFunctions.getArrayOfArraysAsString(this.videoServers);
    }

    /**
     * Records the traffic counter, builds a muted player, chooses a media source and attaches a
     * listener before prepare. Any Exception or Error during setup sets UNKNOWN_STATUS and calls
     * releasePlayer, which reports that status to the listener.
     */
    @Override
    public void startVideoTest() {
        try {
            this.bytesCountBefore = TTQoSFileIO.getTrafficStats(true, this.useStat, this.uid);
            // Generation exoV214 and above build through c3_2. Earlier generations use
            // SimpleExoPlayer.Builder with no custom selector or meter.
            if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV214.getValue()) {
                if (this.adaptiveVideoConfig == null) {
                    this.player = new c3_2(this.context).a();
                } else {
                    b_2 factory = getFactory(this.adaptiveVideoConfig);
                    // The track selector is built before the meter, but it is passed to the player
                    // only when getBandwidthMeter returns a meter.
                    DefaultTrackSelector trackSelector = getDefaultTrackSelector(this.context, factory);
                    BandwidthMeter bandwidthMeter = getBandwidthMeter();
                    if (bandwidthMeter != null) {
                        c3_2 playerBuilder = new c3_2(this.context);
                        playerBuilder.c(trackSelector);
                        playerBuilder.b(bandwidthMeter);
                        this.player = playerBuilder.a();
                    } else {
                        this.player = new c3_2(this.context).a();
                    }
                }
            } else {
                this.player = new SimpleExoPlayer.Builder(this.context).build();
            }
            this.player.setVolume(0.0f);
            // Text containing an XML declaration is parsed as an inline DASH manifest. Otherwise
            // the string is treated as a URL and loaded as DASH, or through TTQoSHLSExoPlayerUtil
            // when the config says HLS.
            MediaSource mediaSource = this.manifest.contains("xml version=\"") ? buildMediaSourceWithManifest(this.context, this.manifest) : !this.isHLS ? buildMediaSourceWithUri(this.context, Uri.parse(this.manifest), this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) : TTQoSHLSExoPlayerUtil.buildHLSMediaSourceWithUri(this.context, Uri.parse(this.manifest), this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue());
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "MANIFEST: " + this.manifest, (Exception) null);
            // Only an inline manifest that fails to parse yields null here. The player is released
            // and nulled first, so releasePlayer just reports MEDIA_INVALID_STATE.
            if (mediaSource == null) {
                this.player.release();
                this.player = null;
                this.status = TTQoSTestStatusEnum.MEDIA_INVALID_STATE.getValue();
                releasePlayer();
                return;
            }
            // The listener subclass depends on the generation. For the two older groups,
            // onPlayerError is declared with ExoPlaybackException, and it sets RENDERER_ERROR.
            if (this.exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
                this.analyticsListener = new TTExoAnalyticsListener() {

                    public void onPlayerError(EventTime eventTime, ExoPlaybackException e) {
                        TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                    }
                };
            } else if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue() && this.exoplayerVersion < ExoPlayerVersionEnum.exoV215.getValue()) {
                this.analyticsListener = new TTExoAnalyticsListener() {

                    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                        TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                    }
                };
            } else if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV215.getValue()) {
                this.analyticsListener = new TTExoAnalyticsListener() {

                    @Override
                    public void onPlayerError(EventTime eventTime, PlaybackException error) {
                        // Groups library error codes into SDK statuses, with several codes sharing
                        // one status. Any code not listed, such as 2006, falls through to ERROR.
                        // The status is only stored here; releasePlayer reports it later.
                        switch (error.errorCode) {
                            case 1002:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.EXOPLAYER_BEHIND_WINDOW.getValue();
                                return;
                            case 1003:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.EXOPLAYER_TIMEOUT.getValue();
                                return;
                            case 1004:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.API_RUNTIME_ERROR.getValue();
                                return;
                            case 2000:
                            case 2003:
                            case 2004:
                            case 2005:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.READ_EXCEPTION.getValue();
                                return;
                            case 2001:
                            case 2002:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.REMOTE_CONNECTION_FAILURE.getValue();
                                return;
                            case 2007:
                            case 2008:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.READ_EXCEPTION.getValue();
                                return;
                            case 3001:
                            case 3002:
                            case 3003:
                            case 3004:
                            case 4001:
                            case 4003:
                            case 4004:
                            case 4005:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                                return;
                            case 5001:
                            case 5002:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.EXOPLAYER_AUDIO_ERROR.getValue();
                                return;
                            case 6000:
                            case 6001:
                            case 6002:
                            case 6003:
                            case 6004:
                            case 6005:
                            case 6006:
                            case 6007:
                            case 6008:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.EXOPLAYER_DRM_ERROR.getValue();
                                return;
                            default:
                                TTQoSExoPlayer.this.status = TTQoSTestStatusEnum.ERROR.getValue();
                                return;
                        }
                    }
                };
            }
            // The listener is attached before prepare, so the first load and state events reach
            // the processOn methods.
            this.player.setPlayWhenReady(true);
            this.player.addAnalyticsListener(this.analyticsListener);
            this.player.prepare(mediaSource);
        } catch (Exception e) {
            TNAT_SDK_Logger.e("TTQoSVideoPlayer", "Video ABR Test Init Error - " + e.getLocalizedMessage(), e);
            this.status = TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue();
            releasePlayer();
        } catch (Error e2) {
            TNAT_SDK_Logger.e("TTQoSVideoPlayer", "Video ABR Test Init Error - " + e2.getLocalizedMessage(), e2);
            this.status = TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue();
            releasePlayer();
        }
    }

    /**
     * Only live tests stop on length. The method returns false for on-demand streams, non-positive
     * positions, positions within videoPlaybackLength or a released player. For exoV212 and above,
     * the elapsed time since first ready must also reach the length. Example: with a length of
     * 30000, position 31000 after only 25000 ms elapsed keeps playing.
     */
    @Override
    public boolean stopPlaybackIfVideoLengthExceeded(long currentPositionInVideo) {
        if (!this.isLive || currentPositionInVideo <= 0 || currentPositionInVideo <= ((long) this.videoPlaybackLength) || this.player == null) {
            return false;
        }
        if (this.exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue() && SystemClock.elapsedRealtime() - this.videoPlaybackStartElapsedTime < ((long) this.videoPlaybackLength)) {
            return false;
        }
        // The cleared flag and the true result both end StallDetector polling. The saved position
        // becomes the last code segment's end in the summary.
        this.isPlaybackRunning = false;
        this.lastPlaybackPosition = currentPositionInVideo;
        this.player.stop();
        return true;
    }

    /**
     * Ends the test at once, bypassing the end-state summary in processOnPlayerStateChanged.
     * Because releasePlayer detaches the analytics listener before stopping, the listener receives
     * whatever status has been recorded so far.
     */
    @Override
    public void stopVideoTestAbruptly() {
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "stopVideoTestAbruptly", (Exception) null);
        shutdownStallDetector(this.stallDetector);
        // The field is nulled after shutdown, so the shutdownStallDetector call inside
        // releasePlayer receives null.
        this.stallDetector = null;
        releasePlayer();
    }
}
