package vellero;

/** Stand-in with only the members DataSubmitTask calls. */
public class Logger {
    public static void error(String tag, String message, Throwable error) { android.util.Log.e(tag, message, error); }
    public static void log(String tag, String message) { android.util.Log.d(tag, message); }
}
