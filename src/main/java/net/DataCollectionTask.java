/*
 * Run as a Runnable, it acts only in mode 2, where enabled picks between starting and stopping
 * collection on the tracker's SDK controller; every other mode does nothing.
 */
package net;

import tracking.Tracker;

/** Mode 2: applies the user's data-collection choice to the SDK (start or stop collection). */
public final class DataCollectionTask implements Runnable {
    public final int mode;
    public final Tracker tracker;
    public final boolean enabled;

    public DataCollectionTask(int mode, Tracker tracker, boolean enabled) {
        this.mode = mode;
        this.tracker = tracker;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // The fields are final, so the choice is fixed when the task is built.
        switch (mode) {
            case 2:
                if (enabled) {
                    tracker.sdkController.startCollection();
                } else {
                    tracker.sdkController.stopCollection();
                }
                break;
            default:
                break;
        }
    }
}
