package logging;

import android.util.Log;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Console logging under shortened names, handed on to android.util.Log. Holds only the members
 * the framework SDK calls; other areas add theirs.
 */
public class ConsoleLogger {
    /**
     * String.valueOf logs a null message as the text null, whereas android.util.Log.d given a null
     * message throws NullPointerException.
     */
    public static void d(String tag, String message) { Log.d(tag, String.valueOf(message)); }

    public static void o(String tag, String message) { Log.i(tag, String.valueOf(message)); }

    public static void e(String tag, String message, Throwable t) { Log.e(tag, String.valueOf(message), t); }

    public static void w(String tag, String message, Throwable t) { Log.w(tag, String.valueOf(message), t); }

    public static void debug(String tag, String message) { Log.d(tag, String.valueOf(message)); }

    public static void warning(String tag, String message) { Log.w(tag, String.valueOf(message)); }

    /** Sentry's traced stream on the same file (the given stream is closed). */
    public static SentryFileOutputStream openTrackedStream(FileOutputStream delegate, File file, boolean append) throws FileNotFoundException {
        try {
            delegate.close();
        } catch (IOException ignored) {
        }
        return new SentryFileOutputStream(file, append);
    }

    public static FileOutputStream trackOutputStream(FileOutputStream delegate, File file) throws FileNotFoundException {
        return SentryFileOutputStream.Factory.create(delegate, file);
    }

    public static void error(String tag, String message, Throwable t) { Log.e(tag, String.valueOf(message), t); }

    public static void warn(String tag, String message) { Log.w(tag, String.valueOf(message)); }

    public static void error(String tag, String message) { Log.e(tag, String.valueOf(message)); }

    public static void log(String tag, String message) { Log.d(tag, String.valueOf(message)); }
}
