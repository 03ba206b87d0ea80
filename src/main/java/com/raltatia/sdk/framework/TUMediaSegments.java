/*
 * Gathers loading statistics for one media track, identified by its bitrate, frame rate, size and
 * codec. Each update method first checks whether the given Format matches that track and ignores
 * it if not, so one instance can be fed events for every track while counting only its own. The
 * three counters start at a default error code and change to real totals only after the first
 * matching update. Bitrate samples are the exception: they are recorded without any format check.
 */
package com.raltatia.sdk.framework;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

class TUMediaSegments {
    /**
     * These counters keep the default error code until a matching event arrives. A caller can then
     * tell "no data" apart from a real count, as long as that code is negative, which the reset
     * checks below rely on.
     */
    private int mediaSegmentsRequested = T_StaticDefaultValues.getDefaultErrorCode();
    private int totalPlayableDuration = T_StaticDefaultValues.getDefaultErrorCode();
    private int bytesTransferred = T_StaticDefaultValues.getDefaultErrorCode();
    private List<Long> bitrateList = new ArrayList<>();

    private final long loadStartTimestamp;
    private final String codec;
    private final int manifestBitrate;
    private final int framerate;
    private final int width;
    private final int height;
    private final long firstMediaSegmentStartPositionMs;

    private long lastMediaSegmentStartPositionMs;
    private long initialPlaybackPosition;

    public TUMediaSegments(long loadStartTimestamp, Format mediaFormat,
                           long durationMs, long playbackPosition) {

        this.initialPlaybackPosition = playbackPosition;

        this.loadStartTimestamp = loadStartTimestamp;
        this.codec = mediaFormat.codecs;
        this.manifestBitrate = mediaFormat.bitrate;
        // The frame rate is truncated to an int here and in every comparison. For example, 29.97
        // is stored as 29, so formats whose frame rates differ only after the decimal point count
        // as the same track.
        this.framerate = (int) mediaFormat.frameRate;
        this.width = mediaFormat.width;
        this.height = mediaFormat.height;

        // Start position = durationMs - playbackPosition. For example, a duration of 60000 and a
        // position of 15000 give 45000. The last position starts equal to this value and changes
        // only through updateMediaLoadStartTime.
        this.firstMediaSegmentStartPositionMs = durationMs - playbackPosition;
        this.lastMediaSegmentStartPositionMs = this.firstMediaSegmentStartPositionMs;
    }

    /**
     * Codecs match when both are null or both are equal strings.
     */
    public boolean isSameTrackFormat(int bitrate, int framerate, int width, int height, String codec) {
        // All five fields must match exactly. The bitrate, width and height are the raw Format
        // values, so matching is exact integer equality.
        return this.manifestBitrate == bitrate
                && this.framerate == framerate
                && this.width == width
                && this.height == height
                && (this.codec == null ? codec == null : this.codec.equals(codec));
    }

    public void updateBitrateEstimates(long updateMs) {
        // Appends every value with no format check, so the list keeps growing across tracks and
        // over the whole life of the instance.
        bitrateList.add(updateMs);
    }

    public void updateMediaLoadStartTime(long loadStartTime, Format mediaFormatInfo) {
        if (isSameTrackFormat(mediaFormatInfo.bitrate, (int) mediaFormatInfo.frameRate, mediaFormatInfo.width, mediaFormatInfo.height, mediaFormatInfo.codecs)) {
            // Last position = loadStartTime - initialPlaybackPosition. For example, a load start
            // of 20000 with an initial position of 15000 gives 5000. The value is overwritten on
            // each matching call, so only the most recent one is kept.
            this.lastMediaSegmentStartPositionMs = loadStartTime - initialPlaybackPosition;
        }
    }

    public void updateNumberOfMediaRequests(Format mediaFormatInfo) {
        if (isSameTrackFormat(mediaFormatInfo.bitrate, (int) mediaFormatInfo.frameRate, mediaFormatInfo.width, mediaFormatInfo.height, mediaFormatInfo.codecs)) {
            // A negative value, such as the default error code, is cleared to zero before the
            // increment, so the first matching request gives a count of 1.
            if (mediaSegmentsRequested < 0) {
                mediaSegmentsRequested = 0;
            }
            mediaSegmentsRequested += 1;
        }
    }

    public void updateSegmentsDownloaded(Format mediaFormatInfo, long bytesLoaded, long loadDurationMs) {
        if (isSameTrackFormat(mediaFormatInfo.bitrate, (int) mediaFormatInfo.frameRate, mediaFormatInfo.width, mediaFormatInfo.height, mediaFormatInfo.codecs)) {
            // Both totals are cleared from a negative start, then grow by each matching load. The
            // long arguments are added through compound assignment into int fields, so totals past
            // the int range wrap around instead of failing.
            if (this.totalPlayableDuration < 0) this.totalPlayableDuration = 0;
            this.totalPlayableDuration += loadDurationMs;
            if (this.bytesTransferred < 0) this.bytesTransferred = 0;
            this.bytesTransferred += bytesLoaded;
        }
    }

    public List<Long> getBitrateList() {
        // Returns the internal list itself, so any changes a caller makes to it also change this
        // object's samples.
        return bitrateList;
    }

    public int getBytesTransferred() {
        return bytesTransferred;
    }

    public long getFirstMediaSegmentStartPositionMs() {
        return firstMediaSegmentStartPositionMs;
    }

    public long getLastMediaSegmentStartPositionMs() {
        return lastMediaSegmentStartPositionMs;
    }

    public long getLoadStartTimestamp() {
        return loadStartTimestamp;
    }

    public int getMediaSegmentsRequested() {
        return mediaSegmentsRequested;
    }

    public int getTotalPlayableDuration() {
        return totalPlayableDuration;
    }
}
