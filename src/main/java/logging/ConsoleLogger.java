package logging;

import android.util.Log;

/** Writes to the Android log. */
public final class ConsoleLogger {
    private ConsoleLogger() {}

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
