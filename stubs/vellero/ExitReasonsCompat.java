package vellero;

import android.app.ActivityManager;

import java.util.List;

/** Shortened ActivityManager call: this app's recorded exit reasons (API 30+). */
public class ExitReasonsCompat {
    public static List<?> getHistoricalExitReasons(ActivityManager activityManager) {
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
