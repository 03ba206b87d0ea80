/*
 * Runs queued network operations one at a time on one background thread, which exits once the
 * queue is empty; the next startUpTaskExecutor call starts a new thread. The thread and the
 * running tag are static, so all callers share them.
 */
package com.raltatia.sdk.framework;

/**
 * The one worker thread that drains TUNetworkQueue in order, so network operations (tests,
 * exports, reports) never overlap. It records the tag of the operation that is running.
 */
class TUNetworkQueueExecutor {
    private static final String TAG = "TUNetworkQueueExecutor";
    private static Thread worker;
    private static volatile String currentlyRunningOperation;

    static synchronized void startUpTaskExecutor() {
        // Does nothing while a worker is alive. A worker ended by an uncaught Error is no longer
        // alive, so it gets replaced.
        if (worker != null && worker.isAlive()) return;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                TUNetworkQueue_Object next;
                while (true) {
                    next = TUNetworkQueue_Controller.retrieveFirstElementFromQueue();
                    if (next == null) {
                        // Same lock order as the callers that add and then start: queue, then class.
                        synchronized (TUNetworkQueue_Controller.getTheQueue()) {
                            synchronized (TUNetworkQueueExecutor.class) {
                                // Checks the queue again under both locks before quitting. An item
                                // added after the first empty read is then either found here or,
                                // with worker now null, gets a new thread from its adder's start
                                // call.
                                next = TUNetworkQueue_Controller.retrieveFirstElementFromQueue();
                                if (next == null) {
                                    worker = null;
                                    return;
                                }
                            }
                        }
                    }
                    setCurrentlyRunningOperation(next.getTag());
                    try {
                        next.getOperation().run();
                    } catch (Exception e) {
                        TNAT_SDK_Logger.e(TAG, "Queued operation failed: " + next.getTag(), e);
                    } finally {
                        // Runs even when the operation throws, so a failed operation never stays
                        // reported as running.
                        setCurrentlyRunningOperation(null);
                    }
                }
            }
        }, TAG);
        worker.start();
    }

    static String getCurrentlyRunningOperation() { return currentlyRunningOperation; }

    static void setCurrentlyRunningOperation(String tag) { currentlyRunningOperation = tag; }
}
