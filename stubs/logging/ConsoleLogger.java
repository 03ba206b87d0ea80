package logging;

import android.util.Log;

/**
 * Console logging under shortened names, handed on to android.util.Log. Holds only the members
 * the framework SDK calls; other areas add theirs.
 */
public class ConsoleLogger {
    public static void d(String tag, String message) { Log.d(tag, String.valueOf(message)); }

    public static void o(String tag, String message) { Log.i(tag, String.valueOf(message)); }

    public static void e(String tag, String message, Throwable t) { Log.e(tag, String.valueOf(message), t); }

    public static void w(String tag, String message, Throwable t) { Log.w(tag, String.valueOf(message), t); }

    public static void debug(String tag, String message) { Log.d(tag, String.valueOf(message)); }

    public static void warning(String tag, String message) { Log.w(tag, String.valueOf(message)); }
}
