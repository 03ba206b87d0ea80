package d1;

import android.util.Log;

/** Android's Log under a shortened name; called members only. */
public final class ConsoleLogger {
    private ConsoleLogger() {}

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
