/*
 * Thin static wrappers that pass the caller's tag, message and throwable straight to Android's Log
 * at warning or error level.
 */
package multidex;

import android.util.Log;

/** MultiDex's log lines. */
public final class MultiDexLog {
    private MultiDexLog() {}

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
