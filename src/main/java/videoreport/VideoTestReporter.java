/*
 * Accumulates reports, each a name with its own copy of the KeyValue list, in a synchronized list,
 * and keeps the last video width and height. reportPlayerError builds one report from the error
 * code followed by the event-time pairs. The static builders each return a new list that a caller
 * can extend before passing it to report(); loadDataInfo composes the other two, ending with
 * format pairs and then timing pairs.
 */
package videoreport;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import latency.KeyValue;

/**
 * Collects a video test's named reports, each a list of key/value pairs, in the order they came,
 * with the last video size reported. The static helpers give the pairs shared by many reports.
 */
public class VideoTestReporter implements Serializable {
    /** One report: its name and pairs. */
    public static final class Report implements Serializable {
        public final String name;
        public final List<KeyValue> params;

        Report(String name, List<KeyValue> params) {
            this.name = name;
            this.params = params;
        }
    }

    /**
     * Each add takes the list's lock, so concurrent callers keep one order; iterating needs a
     * synchronized(reports) block around the loop.
     */
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    /**
     * A value of -1 marks that setVideoSize has not been called; width and height are always
     * written together.
     */
    public int videoWidth = -1;
    public int videoHeight = -1;

    public void report(String name, List<KeyValue> params) {
        // Copies params so the caller may reuse or clear its list afterwards; the KeyValue objects
        // themselves are shared.
        reports.add(new Report(name, new ArrayList<>(params)));
    }

    public void reportPlayerError(EventTime eventTime, int errorCode) {
        List<KeyValue> params = new ArrayList<>();
        // KeyValue takes the value first and its key second; keep that order when adding pairs.
        params.add(new KeyValue<>(errorCode, "ERROR_CODE"));
        params.addAll(eventTimeInfo(eventTime));
        report("PLAYER_ERROR", params);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** When the event happened: elapsed real time, and the playback and buffered positions. */
    public static List<KeyValue> eventTimeInfo(EventTime eventTime) {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue<>(eventTime.realtimeMs, "REALTIME_MS"));
        params.add(new KeyValue<>(eventTime.eventPlaybackPositionMs, "EVENT_PLAYBACK_POSITION_MS"));
        params.add(new KeyValue<>(eventTime.currentPlaybackPositionMs, "CURRENT_PLAYBACK_POSITION_MS"));
        params.add(new KeyValue<>(eventTime.totalBufferedDurationMs, "TOTAL_BUFFERED_DURATION_MS"));
        return params;
    }

    /** A format's id, type, codecs, bitrate, size and frame rate; none for no format. */
    public static List<KeyValue> formatInfo(Format format) {
        List<KeyValue> params = new ArrayList<>();
        // A null format yields an empty list, so loadDataInfo can addAll it for a load with no
        // track format.
        if (format == null) return params;
        params.add(new KeyValue<>(format.id, "FORMAT_ID"));
        params.add(new KeyValue<>(format.sampleMimeType, "SAMPLE_MIME_TYPE"));
        params.add(new KeyValue<>(format.codecs, "CODECS"));
        params.add(new KeyValue<>(format.bitrate, "BITRATE"));
        params.add(new KeyValue<>(format.width, "WIDTH"));
        params.add(new KeyValue<>(format.height, "HEIGHT"));
        params.add(new KeyValue<>(format.frameRate, "FRAME_RATE"));
        return params;
    }

    /** A load's url, bytes and duration, what it loaded, and when. */
    public static List<KeyValue> loadDataInfo(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        List<KeyValue> params = new ArrayList<>();
        // String.valueOf turns a null uri into the text null instead of throwing.
        params.add(new KeyValue<>(String.valueOf(loadEventInfo.uri), "URI"));
        params.add(new KeyValue<>(loadEventInfo.bytesLoaded, "BYTES_LOADED"));
        params.add(new KeyValue<>(loadEventInfo.loadDurationMs, "LOAD_DURATION_MS"));
        params.add(new KeyValue<>(mediaLoadData.dataType, "DATA_TYPE"));
        params.add(new KeyValue<>(mediaLoadData.trackType, "TRACK_TYPE"));
        params.add(new KeyValue<>(mediaLoadData.mediaStartTimeMs, "MEDIA_START_TIME_MS"));
        params.add(new KeyValue<>(mediaLoadData.mediaEndTimeMs, "MEDIA_END_TIME_MS"));
        // Worked: a load with a track format yields 7 load pairs, 7 format pairs and 4 timing
        // pairs, 18 in all; without a format, 11.
        params.addAll(formatInfo(mediaLoadData.trackFormat));
        params.addAll(eventTimeInfo(eventTime));
        return params;
    }
}
