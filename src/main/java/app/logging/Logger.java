/*
 * Sends exceptions, with their stack trace, and warnings to Logcat under the caller's tag.
 */
package app.logging;

import android.util.Log;

/**
 * Static log helpers of the app screens.
 */
public final class Logger {

    private Logger() {}

    public static void logException(Throwable e, String tag) {
        // A null exception message becomes the text null.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
