/*
 * Holds one process-wide queue of tagged network operations and a run flag that gates it. Adding
 * at either end starts the executor while the flag is set. Operations are taken out through
 * retrieveFirstElementFromQueue, which returns null while the queue is paused, so queued work
 * waits until startQueueExecutions sets the flag again. The list's own monitor guards changes to
 * it and is also exposed for callers to lock on.
 */
package com.raltatia.sdk.framework;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

class TUNetworkQueue {

    private static final String TAG = "TUNetworkQueue";

    private static AtomicBoolean runQueue = new AtomicBoolean(true);

    private static final LinkedList<TUNetworkQueue_Object> linky = new LinkedList<>();

    public TUNetworkQueue() {}

    public static void addToEndOfQueue(Runnable operation, String tag) {
        TNAT_SDK_Logger.i(TAG, "Adding to Queue " + tag);
        synchronized (linky) {
            linky.add(new TUNetworkQueue_Object(operation, tag));
            if (runQueue.get()) {
                TUNetworkQueueExecutor.startUpTaskExecutor();
            }
        }
    }

    public static void addToFrontOfQueue(Runnable operation, String tag) {
        TNAT_SDK_Logger.i(TAG, "Adding to Queue " + tag);
        synchronized (linky) {
            // push inserts at the head, so the most recent front-added operation is taken next.
            linky.push(new TUNetworkQueue_Object(operation, tag));
            if (runQueue.get()) {
                TUNetworkQueueExecutor.startUpTaskExecutor();
            }
        }
    }

    public static void flushOperationsQueue() {
        synchronized (linky) {
            linky.clear();
        }
    }

    /**
     * Returns the live list, not a copy; TUNetworkQueue_Controller synchronizes on it, so it
     * doubles as the shared lock.
     */
    public static LinkedList<TUNetworkQueue_Object> getTheListOfOperations() {
        return linky;
    }

    public static boolean isRunQueue() {
        return runQueue.get();
    }

    public static int numberOfElementsInQueue() {
        return linky.size();
    }

    public static TUNetworkQueue_Object retrieveFirstElementFromQueue() {
        try {
            synchronized (linky) {
                if (!linky.isEmpty()) {
                    // While paused, a non-empty queue yields null and keeps its items.
                    return runQueue.get() ? linky.pop() : null;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(
                    TUBaseLogCode.WARNING.low,
                    TAG,
                    "Error retrieve first element from queue:",
                    e);
        }
        return null;
    }

    public static void setRunQueue(boolean runQueueBoolean) {
        TUNetworkQueue.runQueue.set(runQueueBoolean);
    }

    public static void startQueueExecutions() {
        TUNetworkQueue.runQueue.set(true);
        TUNetworkQueueExecutor.startUpTaskExecutor();
    }

    public static void stopQueueExecutions() {
        TUNetworkQueue.runQueue.set(false);
    }
}
