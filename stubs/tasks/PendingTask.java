package tasks;

import android.os.CancellationSignal;

/** Stand-in with only the members b_2 (kind 4) calls: a pending callback cancelled under its lock. */
public abstract class PendingTask {
    public final Object lock = new Object();
    public boolean pending;
    public CancellationSignal callback;
}
