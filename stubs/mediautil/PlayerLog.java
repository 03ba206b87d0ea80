package mediautil;

/** Shortened ExoPlayer Log: hands the call to the library. */
public class PlayerLog {
    public static void error(String tag, String message, Throwable error) { com.google.android.exoplayer2.util.Log.e(tag, message, error); }
}
