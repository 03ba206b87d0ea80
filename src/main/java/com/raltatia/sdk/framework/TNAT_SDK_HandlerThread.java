/*
 * Keeps one lazily started HandlerThread and its Handler in static fields, recreating both if the
 * thread has died. Every post method goes through getMainSDKHandler, so SDK tasks run one at a
 * time on that thread in the order the handler releases them.
 */
package com.raltatia.sdk.framework;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The SDK's one background thread; every SDK task is posted to its handler. */
class TNAT_SDK_HandlerThread {
    private static HandlerThread mainSDKThread;
    private static Handler mainSDKHandler;

    /**
     * Synchronized so two first callers cannot start two threads; the handler is rebuilt together
     * with the thread, so it never points at a dead looper.
     */
    static synchronized void initMainSDKThread() {
        if (mainSDKThread == null || !mainSDKThread.isAlive()) {
            mainSDKThread = new HandlerThread("TNAT_SDK_HandlerThread");
            mainSDKThread.start();
            mainSDKHandler = new Handler(mainSDKThread.getLooper());
        }
    }

    static synchronized Looper getMainSDKLooper() {
        initMainSDKThread();
        return mainSDKThread.getLooper();
    }

    static synchronized Handler getMainSDKHandler() {
        initMainSDKThread();
        return mainSDKHandler;
    }

    static boolean postTask(Runnable task) {
        return getMainSDKHandler().post(task);
    }

    static boolean postTaskDelayed(Runnable task, long delayMillis) {
        return getMainSDKHandler().postDelayed(task, delayMillis);
    }

    static boolean postTaskAtFrontOfQueue(Runnable task) {
        return getMainSDKHandler().postAtFrontOfQueue(task);
    }
}
