/*
 * Static pass-through to android.util.Log at debug and warning level, with the caller's tag and
 * message unchanged.
 */
package com.raltatia.sdk.common.measurements.videotest;

import android.util.Log;

/** The video-test listener's log, handed on to android.util.Log. */
final class Logger {
    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
