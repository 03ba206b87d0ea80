package app.delegate;

import android.util.Log;

/** Stand-in for Firebase Crashlytics' Logger: log(level) marks a step, logError writes the error. */
public final class CrashLogger {
    public static final CrashLogger INSTANCE = new CrashLogger();

    public void log(int level) {
    }

    public void logError(String message, Throwable t) {
        Log.e("FirebaseCrashlytics", message, t);
    }
}
