/*
 * Turns ExoPlayer analytics callbacks into named report events on a VideoTestReporter, and only
 * writes the rest to the debug log. Each reporting callback builds a fresh list of KeyValue
 * entries with its event-specific values first. It then appends the shared entries from
 * VideoTestReporter.eventTimeInfo or loadDataInfo and passes the list, with an upper-case event
 * name, to report. The only state is the reporter given to the constructor, and the listener keeps
 * nothing between callbacks, so it needs no particular call order. Player errors and video size go
 * to their own reporter methods, and the playing flag is also sent as a separate event.
 */
package com.raltatia.sdk.common.measurements.videotest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;

import com.google.android.exoplayer2.audio.AudioAttributes;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.decoder.DecoderCounters;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import latency.KeyValue;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;

import videoreport.VideoTestPlaybackReporter;
import videoreport.VideoTestReporter;

public class ExoPlayerAnalyticsListener implements AnalyticsListener, Serializable {
    private static final long serialVersionUID = 387481748713984153L;
    private static final String TAG = "ExoPlayerAnalyticsListener";

    /**
     * Set once by the constructor and never reassigned; every reporting callback, setVideoSize and
     * reportPlayerError go through it. onIsPlayingChanged casts it to VideoTestPlaybackReporter,
     * so a reporter of any other type makes that callback throw ClassCastException.
     */
    private VideoTestReporter mVideoTest;

    /**
     * The reporter is stored without a null check; with null, construction succeeds but the first
     * callback that reports or forwards throws NullPointerException.
     */
    public ExoPlayerAnalyticsListener(VideoTestReporter videoTestReporter) {
        mVideoTest = videoTestReporter;
    }

    @Override
    public void onAudioAttributesChanged(
            EventTime eventTime, AudioAttributes audioAttributes) {
        // Logs only eventTime.realtimeMs, while several other callbacks concatenate the whole
        // EventTime object and so log its toString form instead.
        Logger.d(TAG, "onAudioAttributesChanged() called with: eventTime = [" +
                eventTime.realtimeMs + "], audioAttributes = [" + audioAttributes + "]");
    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, java.lang.String decoderName, long initializationDurationMs) {
        // Audio decoder setup is only logged, unlike its video counterpart, which also produces a
        // VIDEO_DECODER_INITIALIZED report.
        Logger.d(TAG, "onAudioDecoderInitialized() called with: eventTime = [" + eventTime + "], decoderName = [" + decoderName + "], initializationDurationMs = [" + initializationDurationMs + "]");
    }

    @Override
    public void onAudioDisabled(EventTime eventTime, DecoderCounters counters) {
        Logger.d(TAG, "onAudioDisabled() called with: eventTime = [" + eventTime + "], counters = [" + counters + "]");
    }

    @Override
    public void onAudioEnabled(EventTime eventTime, DecoderCounters counters) {
        Logger.d(TAG, "onAudioEnabled() called with: eventTime = [" + eventTime + "], counters = [" + counters + "]");
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format) {
        Logger.d(TAG, "onAudioInputFormatChanged() called with: eventTime = [" + eventTime + "], format = [" + format + "]");
    }

    @Override
    public void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs) {
        Logger.d(TAG, "onAudioPositionAdvancing() called with: eventTime = [" + eventTime + "], playoutStartSystemTimeMs = [" + playoutStartSystemTimeMs + "]");
    }

    public void onAudioSessionId(
            EventTime eventTime, int audioSessionId) {
        Logger.d(TAG, "onAudioSessionId() called with: eventTime = [" +
                eventTime.realtimeMs + "], audioSessionId = [" + audioSessionId + "]");
    }

    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // Underruns are logged but not reported, so they never appear among the video test events.
        Logger.d(TAG, "onAudioUnderrun() called with: eventTime = [" + eventTime.realtimeMs + "], bufferSize = [" + bufferSize + "], bufferSizeMs = [" + bufferSizeMs + "], elapsedSinceLastFeedMs = [" + elapsedSinceLastFeedMs + "]");
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        long eventRealtimeMs = eventTime.realtimeMs;

        // Entries go in a fixed order: event-specific first, time entries last. With 500 ms load
        // time, 250000 bytes and an estimate of 4000000, the list starts TOTAL_LOAD_TIME_MS=500,
        // TOTAL_BYTES_LOADED=250000, BITRATE_ESTIMATE=4000000, followed by whatever eventTimeInfo
        // returns. Each KeyValue takes the value first and its label second.
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue<>(totalLoadTimeMs, "TOTAL_LOAD_TIME_MS"));
        params.add(new KeyValue<>(totalBytesLoaded, "TOTAL_BYTES_LOADED"));
        params.add(new KeyValue<>(bitrateEstimate, "BITRATE_ESTIMATE"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("BANDWIDTH_ESTIMATE", params);
    }

    /**
     * Decoder enable and disable counters are only logged here and in onDecoderEnabled; the
     * DecoderCounters object is never reported.
     */
    public void onDecoderDisabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {
        Logger.d(TAG, "onDecoderDisabled() called with: eventTime = [" + eventTime.realtimeMs + "], trackType = [" + trackType + "], decoderCounters = [" + decoderCounters + "]");
    }

    public void onDecoderEnabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {
        Logger.d(TAG, "onDecoderEnabled() called with: eventTime = [" + eventTime.realtimeMs + "], trackType = [" + trackType + "], decoderCounters = [" + decoderCounters + "]");
    }

    public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
        long eventRealtimeMs = eventTime.realtimeMs;

        // Only video decoders are reported; for audio or any other track type the callback does
        // nothing, not even logging. onVideoDecoderInitialized reports the same two keys as
        // VIDEO_DECODER_INITIALIZED, so a player that invokes both yields two events for one
        // decoder.
        if (trackType == C.TRACK_TYPE_VIDEO) {
            List<KeyValue> params = new ArrayList<>();
            params.add(new KeyValue<>(decoderName, "DECODER_NAME"));
            params.add(new KeyValue<>(initializationDurationMs, "INITIALIZATION_DURATION_MS"));
            params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

            mVideoTest.report("DECODER_INITIALIZED", params);
        }
    }

    public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
        long eventRealtimeMs = eventTime.realtimeMs;
        Logger.d(TAG, "onDecoderInputFormatChanged() called with: eventTime = [" + eventRealtimeMs + "], format = [" + format + "]");

        // Logging covers every track type, but only video is reported. The payload is formatInfo
        // plus eventTimeInfo, the same shape as VIDEO_INPUT_FORMAT_CHANGED under a different event
        // name.
        if (trackType == C.TRACK_TYPE_VIDEO) {
            List<KeyValue> params = new ArrayList<>();
            params.addAll(VideoTestReporter.formatInfo(format));
            params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

            mVideoTest.report("DECODER_INPUT_FORMAT_CHANGED", params);
        }
    }


    /**
     * The DRM callbacks from here through onDrmSessionReleased only log; key and session lifecycle
     * and DRM errors never reach the reporter.
     */
    @Override
    public void onDrmKeysLoaded(EventTime eventTime) {
        Logger.d(TAG, "onDrmKeysLoaded() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {
        Logger.d(TAG, "onDrmKeysRemoved() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onDrmKeysRestored(EventTime eventTime) {
        Logger.d(TAG, "onDrmKeysRestored() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime) {
        Logger.d(TAG, "onDrmSessionAcquired() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
        // The error is joined by string concatenation, so a null error logs as null instead of
        // throwing.
        Logger.d(TAG, "onDrmSessionManagerError() called with: eventTime = [" + eventTime.realtimeMs + "], error = [" + error + "]");
    }

    @Override
    public void onDrmSessionReleased(EventTime eventTime) {
        Logger.d(TAG, "onDrmSessionReleased() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        long eventRealtimeMs = eventTime.realtimeMs;
        Logger.d(TAG, "onDroppedVideoFrames() called with: eventTime = [" + eventRealtimeMs + "], droppedFrames = [" + droppedFrames + "], elapsedMs = [" + elapsedMs + "]");

        // Only the dropped count and time entries are reported; elapsedMs goes to the log but not
        // into the report, so a drop rate cannot be derived from the report alone.
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue<>(droppedFrames, "DROPPED_FRAMES"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("DROPPED_VIDEO_FRAMES", params);
    }

    @Override
    public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
        long eventRealtimeMs = eventTime.realtimeMs;
        Logger.d(TAG, "Video playback is playing: " + isPlaying + " at: " + eventRealtimeMs + " ms.");

        // The cast happens before anything is reported, so with a reporter of another type neither
        // the report nor the event below is sent.
        VideoTestPlaybackReporter playbackReporter = (VideoTestPlaybackReporter) mVideoTest;
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue<>(isPlaying, "IS_PLAYING"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        // The same flag goes out twice: as the IS_PLAYING_CHANGED report here, and as a Bundle
        // through sendEvent below, so each consumer gets it on its own channel.
        playbackReporter.report("IS_PLAYING_CHANGED", params);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_playing", isPlaying);
        // The event code and the is_playing key are literals; any receiver that matches on them
        // must use exactly these values.
        playbackReporter.sendEvent(12, bundle);
    }





    @Override
    public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
        long eventRealtimeMs = eventTime.realtimeMs;

        // Every change of the loading flag is reported, both true and false, with no log line.
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue<>(isLoading, "IS_LOADING"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("LOADING_CHANGED", params);
    }

    /**
     * Media period creation and release are only logged, as are onReadingStarted and
     * onSeekProcessed further down.
     */
    public void onMediaPeriodCreated(EventTime eventTime) {
        Logger.d(TAG, "onMediaPeriodCreated() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    public void onMediaPeriodReleased(EventTime eventTime) {
        Logger.d(TAG, "onMediaPeriodReleased() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onMetadata(EventTime eventTime, Metadata metadata) {
        // metadata.toString() is called explicitly, so a null metadata throws NullPointerException
        // here. Plain string concatenation, as used elsewhere, would print null instead.
        Logger.d(TAG, "onMetadata() called with: eventTime = [" + eventTime.realtimeMs + "], metadata = [" + metadata.toString() + "]");
    }

    @Override
    public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {
        // playWhenReady changes are only logged; the reported state events come from
        // onPlaybackStateChanged and onPlayerStateChanged.
        Logger.d(TAG, "onPlayWhenReadyChanged() called with: eventTime = [" + eventTime + "], playWhenReady = [" + playWhenReady + "], reason = [" + reason + "]");
    }

    @Override
    public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
        long eventRealtimeMs = eventTime.realtimeMs;
        Logger.d(TAG, "onPlaybackParametersChanged() called with: eventTime = [" + eventRealtimeMs + "], playbackParameters = [" + playbackParameters + "]");

        List<KeyValue> params = new ArrayList<>();
        // Speed and pitch are reported as the raw floats from PlaybackParameters, with no
        // rounding.
        params.add(new KeyValue<>(playbackParameters.speed, "PLAYBACK_SPEED"));
        params.add(new KeyValue<>(playbackParameters.pitch, "PLAYBACK_PITCH"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("PLAYBACK_PARAMETERS_CHANGED", params);
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        // Logs only the EventTime, not the new state, which appears only in the report below.
        Logger.d(TAG, "onPlaybackStateChanged() called with: eventTime = [" + eventTime + "]");

        List<KeyValue> params = new ArrayList<>();
        // Uses the key STATE, like onPlayerStateChanged. The two events are told apart only by
        // their names, PLAYBACK_STATE_CHANGED and PLAYER_STATE_CHANGED.
        params.add(new KeyValue<>(state, "STATE"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("PLAYBACK_STATE_CHANGED", params);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason) {
        Logger.d(TAG, "onPlaybackSuppressionReasonChanged() called with: eventTime = [" + eventTime.realtimeMs + "], playbackSuppressionReason = [" + playbackSuppressionReason + "]");
    }

    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        Logger.d(TAG, "onPlayerError() called with: eventTime = [" + eventTime.realtimeMs + "], error = [" + error + "]");
        // Passes the exception's type field, while the PlaybackException overload further down
        // passes errorCode. So the int reaching reportPlayerError comes from a different field
        // depending on which overload runs.
        mVideoTest.reportPlayerError(eventTime, error.type);
    }

    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        long eventRealtimeMs = eventTime.realtimeMs;
        Logger.d(TAG, "onPlayerStateChanged() called with: eventTime = [" + eventRealtimeMs + "], playWhenReady = [" + playWhenReady + "], playbackState = [" + playbackState + "]");

        List<KeyValue> params = new ArrayList<>();
        // playWhenReady is logged but left out of the report; only playbackState is stored, under
        // STATE.
        params.add(new KeyValue<>(playbackState, "STATE"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("PLAYER_STATE_CHANGED", params);
    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int reason) {
        long eventRealtimeMs = eventTime.realtimeMs;
        Logger.d(TAG, "onPositionDiscontinuity() called with: eventTime = [" + eventRealtimeMs + "], reason = [" + reason + "]");

        List<KeyValue> params = new ArrayList<>();
        // The reason is reported as the raw int from the player, not mapped to a name.
        params.add(new KeyValue<>(reason, "REASON"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("POSITION_DISCONTINUITY", params);
    }

    public void onReadingStarted(EventTime eventTime) {
        Logger.d(TAG, "onReadingStarted() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
        long eventRealtimeMs = eventTime.realtimeMs;
        Logger.d(TAG, "onRenderedFirstFrame() called with: eventTime = [" + eventRealtimeMs + "], surface = [" + surface + "]");

        // eventTimeInfo's list goes straight to report without a new ArrayList, so this event
        // carries only time entries; the surface is only logged.
        mVideoTest.report("RENDERED_FIRST_FRAME", VideoTestReporter.eventTimeInfo(eventTime));
    }

    @Override
    public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
        Logger.d(TAG, "onRepeatModeChanged() called with: eventTime = [" + eventTime.realtimeMs + "], repeatMode = [" + repeatMode + "]");
    }

    public void onSeekProcessed(EventTime eventTime) {
        Logger.d(TAG, "onSeekProcessed() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onSeekStarted(EventTime eventTime) {
        Logger.d(TAG, "onSeekStarted() called with: eventTime = [" + eventTime.realtimeMs + "]");
    }

    @Override
    public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
        Logger.d(TAG, "onShuffleModeChanged() called with: eventTime = [" + eventTime.realtimeMs + "], shuffleModeEnabled = [" + shuffleModeEnabled + "]");
    }

    @Override
    public void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled) {
        Logger.d(TAG, "onSkipSilenceEnabledChanged() called with: eventTime = [" + eventTime + "], skipSilenceEnabled = [" + skipSilenceEnabled + "]");
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
        // Surface size is only logged. The size kept by the reporter comes from onVideoSizeChanged
        // through setVideoSize.
        Logger.d(TAG, "onSurfaceSizeChanged() called with: eventTime = [" + eventTime.realtimeMs + "], width = [" + width + "], height = [" + height + "]");
    }

    @Override
    public void onTimelineChanged(EventTime eventTime, int reason) {
        long eventRealtimeMs = eventTime.realtimeMs;
        // Timeline changes are only logged; the reason is not reported.
        Logger.d(TAG, "onTimelineChanged() called with: eventTime = [" + eventRealtimeMs + "], reason = [" + reason + "]");
    }

    public void onTracksChanged(
            EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Track group and selection changes are only logged.
        Logger.d(TAG, "onTracksChanged() called with: eventTime = [" +
            eventTime.realtimeMs + "], trackGroups = [" + trackGroups + "], trackSelections = [" + trackSelections + "]");
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, java.lang.String decoderName, long initializationDurationMs) {
        // Unlike onDecoderInitialized, this reports without checking the track type, because the
        // callback is already specific to video.
        Logger.d(TAG, "onVideoDecoderInitialized() called with: eventTime = [" + eventTime + "], decoderName = [" + decoderName + "], initializationDurationMs = [" + initializationDurationMs + "]");

        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue<>(decoderName, "DECODER_NAME"));
        params.add(new KeyValue<>(initializationDurationMs, "INITIALIZATION_DURATION_MS"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("VIDEO_DECODER_INITIALIZED", params);
    }

    @Override
    public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {
        Logger.d(TAG, "onVideoDisabled() called with: eventTime = [" + eventTime + "], counters = [" + counters + "]");
    }

    @Override
    public void onVideoEnabled(EventTime eventTime, DecoderCounters counters) {
        Logger.d(TAG, "onVideoEnabled() called with: eventTime = [" + eventTime + "], counters = [" + counters + "]");
    }

    @Override
    public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
        Logger.d(TAG, "onVideoFrameProcessingOffset() called with: eventTime = [" + eventTime + "], totalProcessingOffsetUs = [" + totalProcessingOffsetUs + "], frameCount = [" + frameCount + "]");

        List<KeyValue> params = new ArrayList<>();
        // Both raw numbers are kept so a reader can divide them. For example, 50000 us over 10
        // frames is an average offset of 5000 us per frame.
        params.add(new KeyValue<>(totalProcessingOffsetUs, "TOTAL_PROCESSING_OFFSET_US"));
        params.add(new KeyValue<>(frameCount, "FRAME_COUNT"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("VIDEO_FRAME_PROCESSING_OFFSET", params);
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format) {
        Logger.d(TAG, "onVideoInputFormatChanged() called with: eventTime = [" + eventTime + "], format = [" + format + "]");

        List<KeyValue> params = new ArrayList<>();
        // Unlike onDecoderInputFormatChanged, there is no track filter here; every call produces a
        // report.
        params.addAll(VideoTestReporter.formatInfo(format));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("VIDEO_INPUT_FORMAT_CHANGED", params);
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime,
        int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Logger.d(TAG, "onVideoSizeChanged() called with: eventTime = [" + eventTime.realtimeMs + "], width = [" + width + "], height = [" + height + "], unappliedRotationDegrees = [" + unappliedRotationDegrees + "], pixelWidthHeightRatio = [" + pixelWidthHeightRatio + "]");
        // Only width and height reach the reporter. Rotation and pixel aspect ratio are logged but
        // dropped, so a non-square pixel ratio does not change the stored size.
        mVideoTest.setVideoSize(width, height);
    }

    @Override
    public void onVolumeChanged(EventTime eventTime, float volume) {
        Logger.d(TAG, "onVolumeChanged() called with: eventTime = [" + eventTime.realtimeMs + "], volume = [" + volume + "]");
    }

    @Override
    public void onPlayerError(EventTime eventTime, PlaybackException error) {
        Logger.d(TAG, "onPlayerError() called with: eventTime = [" + eventTime.realtimeMs + "], error = [" + error + "]");
        // Forwards errorCode; see the ExoPlaybackException overload above, which forwards type
        // instead.
        mVideoTest.reportPlayerError(eventTime, error.errorCode);
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
        Logger.d(TAG, "onDownstreamFormatChanged() called with: eventTime = [" + eventTime + "], mediaLoadData = [" + mediaLoadData + "]");

        List<KeyValue> params = new ArrayList<>();
        // The order is fixed: formatInfo entries first, then track type and media start and end
        // times, then time entries last.
        params.addAll(VideoTestReporter.formatInfo(mediaLoadData.trackFormat));
        params.add(new KeyValue<>(mediaLoadData.trackType, "TRACK_TYPE"));
        params.add(new KeyValue<>(mediaLoadData.mediaStartTimeMs, "MEDIA_START_TIME_MS"));
        params.add(new KeyValue<>(mediaLoadData.mediaEndTimeMs, "MEDIA_END_TIME_MS"));
        params.addAll(VideoTestReporter.eventTimeInfo(eventTime));

        mVideoTest.report("DOWNSTREAM_FORMAT_CHANGED", params);
    }

    @Override
    public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Logger.d(TAG, "onLoadCanceled() called with: eventTime = [" + eventTime + "], loadEventInfo = [" + loadEventInfo + "], mediaLoadData = [" + mediaLoadData + "]");

        List<KeyValue> params = new ArrayList<>();
        // The three load callbacks build their payload with the same loadDataInfo call and differ
        // only in event name. So LOAD_STARTED, LOAD_COMPLETED and LOAD_CANCELED carry the same set
        // of keys.
        params.addAll(VideoTestReporter.loadDataInfo(eventTime, loadEventInfo, mediaLoadData));

        mVideoTest.report("LOAD_CANCELED", params);
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Logger.d(TAG, "onLoadCompleted() called with: eventTime = [" + eventTime + "], loadEventInfo = [" + loadEventInfo + "], mediaLoadData = [" + mediaLoadData + "]");

        List<KeyValue> params = new ArrayList<>();
        params.addAll(VideoTestReporter.loadDataInfo(eventTime, loadEventInfo, mediaLoadData));

        mVideoTest.report("LOAD_COMPLETED", params);
    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Logger.d(TAG, "onLoadStarted() called with: eventTime = [" + eventTime + "], loadEventInfo = [" + loadEventInfo + "], mediaLoadData = [" + mediaLoadData + "]");

        List<KeyValue> params = new ArrayList<>();
        params.addAll(VideoTestReporter.loadDataInfo(eventTime, loadEventInfo, mediaLoadData));

        mVideoTest.report("LOAD_STARTED", params);
    }

    @Override
    public void onLoadError(
            EventTime eventTime,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData,
            IOException exception,
            boolean wasCanceled) {

        // The only callback logged at warning level rather than debug.
        Logger.w(TAG, "onLoadError() called with: eventTime = [" + eventTime + "], loadEventInfo = [" + loadEventInfo + "], mediaLoadData = [" + mediaLoadData + "], exception = [" + exception + "], wasCanceled = [" + wasCanceled + "]");

        List<KeyValue> params = new ArrayList<>();
        params.addAll(VideoTestReporter.loadDataInfo(eventTime, loadEventInfo, mediaLoadData));
        // The exception object itself is stored as a value. The two error entries come after
        // loadDataInfo, so LOAD_ERROR is the other load payloads plus EXCEPTION and CANCELED at
        // the end.
        params.add(new KeyValue<>(exception, "EXCEPTION"));
        params.add(new KeyValue<>(wasCanceled, "CANCELED"));

        mVideoTest.report("LOAD_ERROR", params);
    }
}
