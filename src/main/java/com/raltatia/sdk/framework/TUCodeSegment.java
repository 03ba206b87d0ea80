package com.raltatia.sdk.framework;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Used to store and process information associated with a pair of 'loadData' and 'loadMediaStart'
 * calls from the YouTube player
 */
class TUCodeSegment {

    private final long roughPlaybackStartTimestamp;
    private final long roughPlaybackPosition;
    private final String codec;
    private final int manifestBitrate;
    private final int framerate;
    private final int width;
    private final int height;
    /**
     * This tolerance, in the same units as the segment positions, widens the accepted window past
     * the roughly watched range.
     */
    private final int ROUGH_PLAYBACK_OFFSET = 500;
    private final List<Long> bitrateList = new ArrayList<>();
    /**
     * Every field initialised with the default error code is treated as unset by the negative
     * checks in processMediaSegments.
     */
    private long playbackPosition = T_StaticDefaultValues.getDefaultErrorCode();
    private long playbackStartTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
    private long loadStartTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
    private int mediaSegmentsRequested = T_StaticDefaultValues.getDefaultErrorCode();
    private int totalPlayableDuration = T_StaticDefaultValues.getDefaultErrorCode();
    private double averageDownloadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
    private double maximumDownloadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
    private double minimumDownloadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
    private int bytesTransferred = T_StaticDefaultValues.getDefaultErrorCode();
    private int durationPlayed  = T_StaticDefaultValues.getDefaultErrorCode();
    private int roughDurationWatched = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * This stays true until at least one incoming segment passes the range and format checks.
     */
    private boolean error = true;

    /**
     * Constructor which sets the attributes within this class
     *
     * @param roughPlaybackStartTimestamp when the load Data method was called by the YouTube player
     * @param roughPlaybackPosition the playback position when the load Data method was called
     * @param codec the initially requested video codec
     * @param manifestBitrate the initially requested video bitrate
     * @param framerate the initially requested video framerate
     * @param width the initially requested frame width
     * @param height the initially requested frame height
     */
    public TUCodeSegment(final long roughPlaybackStartTimestamp,
                         final long roughPlaybackPosition,
                         final String codec,
                         final int manifestBitrate,
                         final int framerate,
                         final int width,
                         final int height) {
        this.roughPlaybackStartTimestamp = roughPlaybackStartTimestamp;
        this.roughPlaybackPosition = roughPlaybackPosition;
        this.codec = codec;
        this.manifestBitrate = manifestBitrate;
        this.framerate = framerate;
        this.width = width;
        this.height = height;
    }

    /**
     * Obtains the codec from the collection of codecs initially requested by YouTube
     *
     * @param initialCodecs codec string obtained when the loadData method is invoked
     * @return video codec
     */
    private String getVideoCodec(final String initialCodecs) {
        // This default is returned when no listed codec has a video mime type.
        String validCodec = T_StaticDefaultValues.getDefaultErrorCodeString();

        for (final String codec : Util.splitCodecs(initialCodecs)) {
            // Get the mimetype associated with the codec
            final String mimeType = MimeTypes.getMediaMimeType(codec);

            // Check if the mimetype is that of a video, and set output codec if true
            if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                validCodec = codec;
                // The first video codec in the list wins, and any later ones are ignored.
                break;
            }
        }
        return validCodec;
    }

    /**
     * Calculate the min, max and average of the download throughput
     */
    private void processBitrateEstimates() {
        // With an empty list, the three throughput fields keep their default error values.
        final int bitrateCount = bitrateList.size();
        // Process the bitrate array
        if (bitrateCount > 0) {
            // Sort in descending order
            Collections.sort(bitrateList, Collections.reverseOrder());

            // Sum the array of bitrates to assist with average calculation
            long bitrateSum = 0;
            for (final long bitrate : bitrateList) {
                bitrateSum += bitrate;
            }

            // Calculate the average using the sum
            averageDownloadThroughput = (double) bitrateSum / (double) bitrateCount / 1000.0;

            // Find the minimum in the array
            minimumDownloadThroughput = (double) bitrateList.get(bitrateCount - 1) / 1000.0;

            // Find the maximum in the array
            maximumDownloadThroughput = (double) bitrateList.get(0) / 1000.0;
        }
    }

    /**
     * Associates media segments received from YouTube with this TU Code Segment is their position
     * is different to indicate a seek, or the start/end positions come after the current TU Code
     * Segment
     *
     * @param incomingSegments each media segment associated with a particular bitrate
     * @param newMediaSegment true if called from loadMediaStart, otherwise false
     * @param incomingPlaybackStartTimestamp the timestamp generated associated with when media started
     */
    public void processMediaSegments(final List<TUMediaSegments> incomingSegments,
                                     final boolean newMediaSegment,
                                     final long incomingPlaybackStartTimestamp) {
        // Loop over all the incoming segments
        for (final TUMediaSegments segment : incomingSegments) {
            // Check if the segment we're working with is in range and uses the same track format
            final long roughUpperBound = roughPlaybackPosition + roughDurationWatched + ROUGH_PLAYBACK_OFFSET;
            // A segment from loadMediaStart is accepted regardless of its end position. Any other
            // segment must end within the rough watched window plus the offset. In both cases it
            // must start at or after the rough position and match the requested track format.
            if ((newMediaSegment || segment.getLastMediaSegmentStartPositionMs() <= roughUpperBound)
                    && ( segment.getFirstMediaSegmentStartPositionMs() >= roughPlaybackPosition)
                    && (segment.isSameTrackFormat(manifestBitrate, framerate, width, height, codec))) {

                // Extract current segment metadata
                if (playbackPosition < 0) {
                    // The first matching segment fixes the playback position. Later segments never
                    // move it, and this is the only place the error flag is cleared.
                    playbackPosition = segment.getFirstMediaSegmentStartPositionMs();
                    // We now have information from YouTube
                    error = false;
                }

                // Add bitrates to our bitrate estimates
                bitrateList.addAll(segment.getBitrateList());

                // Handle each property, if it's not set currently, we set it as some initial value
                if (bytesTransferred < 0) {
                    // The field is reset from its unset default to zero before accumulating, so
                    // the default value is never added into the total. The same pattern is used
                    // for the other counters below.
                    bytesTransferred = 0;
                }
                bytesTransferred += segment.getBytesTransferred();

                if (totalPlayableDuration < 0) {
                    totalPlayableDuration = 0;
                }
                totalPlayableDuration += segment.getTotalPlayableDuration();

                if (mediaSegmentsRequested < 0) {
                    mediaSegmentsRequested = 0;
                }
                mediaSegmentsRequested += segment.getMediaSegmentsRequested();

                if (loadStartTimestamp < 0) {
                    // The load start timestamp is kept from the first matching segment only.
                    loadStartTimestamp = segment.getLoadStartTimestamp();
                }
            }
        }

        // Check if the incoming timestamp has been set, and we've been given a non-zero (above our
        // YouTube rough timestamp), which indicates that the incoming new media segments were
        // associated with a playback start action.
        if (incomingPlaybackStartTimestamp >= roughPlaybackStartTimestamp) {
            // Incoming playback start timestamp is set
            playbackStartTimestamp = incomingPlaybackStartTimestamp;
        } else {
            final long playbackTimeDiff = (playbackPosition - roughPlaybackPosition) / 1000;
            // A start timestamp is estimated only while none has been set, so the first estimate
            // is kept on later calls. A timestamp supplied by the caller at or after the rough
            // start always overwrites it.
            if (playbackTimeDiff >= 0 && playbackStartTimestamp < 0) {
                // No incoming start playback timestamp, estimate once we have the position
                // information from the media segments
                playbackStartTimestamp = roughPlaybackStartTimestamp + playbackTimeDiff;
            }
        }

        // We base the duration played off the total playable duration. This is also set by default
        // in the case where it is not available.
        durationPlayed = totalPlayableDuration;
    }

    /**
     * Creates a string containing the primary attributes in this class
     *
     * @return compact represent of the attributes in this class
     */
    @Override public String toString() {
        // Calculate remaining attributes
        processBitrateEstimates();

        // Extract valid codec if possible
        String validCodec = getVideoCodec(codec);
        // Default value if not valid codec
        if (validCodec != null && validCodec.matches(".*[\\[,\\]].*")) {
            // Commas and square brackets would break the bracketed array built below, so a codec
            // containing any of them is replaced with the default error string.
            validCodec = T_StaticDefaultValues.getDefaultErrorCodeString();
        }

        // Construct the list of data points formatted as a 'codeSegment' JSON array
        return String.format(Locale.ENGLISH,
                "[%d,%d,%d,%d,%d,%s,%s,%s,%d,%s,%d,%s,%d,%d,%d]",
                loadStartTimestamp,
                playbackStartTimestamp,
                playbackPosition,
                mediaSegmentsRequested,
                totalPlayableDuration,
                averageDownloadThroughput,
                maximumDownloadThroughput,
                minimumDownloadThroughput,
                bytesTransferred,
                validCodec,
                durationPlayed,
                (double) manifestBitrate / 1000.0,
                framerate,
                width,
                height);
    }

    /**
     * Getter for durationPlayed
     *
     * @return durationPlayed
     */
    public int getDurationPlayed() {
        return durationPlayed;
    }

    /**
     * Getter for manifestBitrate
     *
     * @return manifestBitrate
     */
    public int getManifestBitrate() {
        return manifestBitrate;
    }

    /**
     * Returns the error state of this particular code segment
     *
     * @return True if error present, otherwise false
     */
    public boolean hasError() {
        return error;
    }

    /**
     * Setter for durationPlayed
     *
     * @param durationPlayed the duration of the video
     */
    public void setDurationPlayed(int durationPlayed) {
        // The next call to processMediaSegments overwrites this value with the total playable
        // duration.
        this.durationPlayed = durationPlayed;
    }

    /**
     * Calculate how long has been watched for this particular TU Code Segment. This is based on
     * the data received from the YouTube player.
     *
     * @param roughWatchedPosition the current position indicating how much has been watched
     */
    public void updateRoughWatchedDuration(final long roughWatchedPosition) {
        // The result is negative if the watched position is before the rough playback position.
        // The cast to int drops high bits for differences outside the int range.
        roughDurationWatched = (int) (roughWatchedPosition - roughPlaybackPosition);
    }

}
