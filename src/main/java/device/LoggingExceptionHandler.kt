/*
 * Logs whatever a thread leaves uncaught at error level, with the thread's name and stack trace,
 * and rethrows nothing.
 */
package device

import android.util.Log

/** Logs what a measurement thread throws. */
class LoggingExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("LoggingExceptionHandler", "Uncaught exception on ${t.name}", e)
    }
}
