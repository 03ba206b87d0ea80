/*
 * Sits in front of TUNetworkQueue and keeps each tag to at most one pending or running operation.
 * A plain add is refused when its tag is already running or queued, while an accelerated add
 * replaces queued copies and jumps to the front. Every changing method locks the queue's list
 * itself, the same monitor TUNetworkQueue uses, so the nested locking is reentrant. A shared fail
 * counter tracks repeated refusals and, at its limit, clears the running marker and flushes the
 * whole queue.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;
import java.util.LinkedList;

class TUNetworkQueue_Controller {

    private static final String TAG = "TUNetworkQueue_Controller";

    /**
     * Global Data Tags
     */
    protected static final String ThroughputTestTag = "_TP";
    protected static final String ServerResponseTestTag = "_SR";
    protected static final String ArchiveDBDataTag = "_A_DB";
    protected static final String TracerouteTestTag = "_TR";
    protected static final String ExportLogsSDKTag = "_E_LSDK";

    protected static final String ExportDBDataTag = "_E_DB";
    protected static final String DownloadNewDSCTag = "_DSC";
    protected static final String ConnectionDetailsReporterTagMobile = "_CR_MOBILE";
    protected static final String ConnectionDetailsReporterTagWiFi = "_CR_WIFI";
    protected static final String VideoTestTag = "_V";

    /**
     * Counts consecutive refusals across all tags, not per tag; any successful add resets it to
     * zero.
     */
    private static int failCount = 0;
    private static int MAX_FAIL_COUNT = 5;

    public TUNetworkQueue_Controller() {}

    public static boolean acceleratedNetworkOperation(Runnable operation, String tag) {
        synchronized (getTheQueue()) {
            // A tag that is already executing is not restarted. Otherwise its queued copies are
            // dropped first, so the front-added one is the only pending instance.
            if (!isCurrentlyRunning(tag)) {
                removeAnyOldValuesFromQueue(tag);
                TUNetworkQueue.addToFrontOfQueue(operation, tag);
                return true;
            }
        }
        return false;
    }

    public static boolean addToEndOfQueue(Runnable operation, String tag) {
        synchronized (getTheQueue()) {
            if (shouldAddToQueue(tag)) {
                TUNetworkQueue.addToEndOfQueue(operation, tag);
                return true;
            } else {
                return false;
            }
        }
    }

    public static void flushOperationsQueue() {
        synchronized (getTheQueue()) {
            TUNetworkQueue.flushOperationsQueue();
        }
    }

    public static int getNumberOfOperationsInTheQueue() {
        return TUNetworkQueue.numberOfElementsInQueue();
    }

    public static LinkedList<TUNetworkQueue_Object> getTheQueue() {
        return TUNetworkQueue.getTheListOfOperations();
    }

    private static boolean isCurrentlyRunning(String tag) {
        String currentlyRunningOperation = TUNetworkQueueExecutor.getCurrentlyRunningOperation();
        return (currentlyRunningOperation != null && tag.equals(currentlyRunningOperation));
    }

    public static boolean isExportInQ() {
        synchronized (getTheQueue()) {
            return isCurrentlyRunning(ExportDBDataTag) || isObjectInQueue(ExportDBDataTag);
        }
    }

    private static boolean isObjectInQueue(String tag) {
        LinkedList<TUNetworkQueue_Object> theQueue = getTheQueue();
        boolean isIt = false;
        // A linear scan that reads the size on each pass. The callers shown hold the list lock, so
        // the list can't change mid-scan.
        for (int i = 0; i < theQueue.size(); i++) {
            if (tag.equals(theQueue.get(i).getTag())) {
                isIt = true;
            }
        }
        return isIt;
    }

    public static boolean isVideoTestCurrentlyRunning() {
        String currentlyRunningOperation = TUNetworkQueueExecutor.getCurrentlyRunningOperation();
        return (currentlyRunningOperation != null && currentlyRunningOperation.equals(
                VideoTestTag));
    }

    public static void removeAnyOldValuesFromQueue(String tag) {
        synchronized (getTheQueue()) {
            try {
                ArrayList<TUNetworkQueue_Object> wrongObjects = new ArrayList<>();
                // Matches are collected and removed after the loop because removing while indexing
                // would skip entries. Null entries are removed as well.
                for (int i = 0; i < getNumberOfOperationsInTheQueue(); i++) {
                    if (getTheQueue().size() == 0) {
                        return;
                    }
                    TUNetworkQueue_Object object = getTheQueue().get(i);
                    if (object == null || tag.equals(object.getTag())) {
                        wrongObjects.add(object);
                    }
                }
                getTheQueue().removeAll(wrongObjects);

                // Clears the running marker for this tag so it can be added again, except while
                // the video test runs, whose marker is kept.
                if (isCurrentlyRunning(tag)) {
                    if (!isVideoTestCurrentlyRunning()) {
                        TUNetworkQueueExecutor.setCurrentlyRunningOperation(null);
                    }
                }
            } catch (Exception e) {
                TULog.utilitiesLog(
                        TUBaseLogCode.WARNING.high,
                        TAG,
                        "Error while removing Object from Q: size:" + getTheQueue().size()
                                + " tag:" + tag,
                        e);
            }
        }
    }

    public static TUNetworkQueue_Object retrieveFirstElementFromQueue() {
        return TUNetworkQueue.retrieveFirstElementFromQueue();
    }

    private static boolean shouldAddToQueue(String tag) {
        // After five or more refusals in a row, the running marker and every queued operation are
        // wiped, so the current tag is then checked against an empty queue.
        if (failCount >= MAX_FAIL_COUNT) {
            TUNetworkQueueExecutor.setCurrentlyRunningOperation(null);
            flushOperationsQueue();
        }
        if (isCurrentlyRunning(tag)) {
            failCount++;
            return false;
        } else if (isObjectInQueue(tag)) {
            // A duplicate refused while the video test runs does not count toward the limit.
            if (!isVideoTestCurrentlyRunning()) {
                failCount++;
            }
            return false;
        } else {
            failCount = 0;
            return true;
        }
    }

    public static void startQueueExecutions() {
        TUNetworkQueue.startQueueExecutions();
    }

    public static void stopQueueExecutions() {
        TUNetworkQueue.stopQueueExecutions();
    }
}
