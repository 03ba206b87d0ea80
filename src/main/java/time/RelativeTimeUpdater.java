/*
 * Per-result state for a relative-time label: the record, a main-looper Handler that
 * updateRunnable is posted on, the text shown now and last time, and a listener for text changes.
 * The Handler is bound to the main looper, so the runnable always runs on the UI thread.
 */
package time;

import android.os.Handler;
import android.os.Looper;

import listeners.TextChangeListener;
import net.ixlefen.SpeedTestResult;

/** Keeps a result's relative time ("5 minutes ago") current: updateRunnable refreshes it every 30 s. */
public final class RelativeTimeUpdater {
    public final SpeedTestResult record;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable updateRunnable = new androidx.activity.TaskRunnable(this, 26);
    public String currentText = "";
    public String lastText = "";
    public TextChangeListener listener;

    public RelativeTimeUpdater(SpeedTestResult record) {
        this.record = record;
    }
}
