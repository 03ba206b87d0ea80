package source;

import com.google.android.exoplayer2.extractor.SeekMap;

/** Stand-in with only the members DataSubmitTask calls. */
public abstract class ProgressivePeriod {
    public SeekMap seekTable; public Object icyHeaders; public long durationUs; public boolean isLive; public boolean lengthKnown;
    public int dataType; public Listener listener; public boolean prepared;
    public interface Listener { void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive); }
    public abstract void maybeFinishPrepare();
}
