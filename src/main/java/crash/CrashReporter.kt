/*
 * Writes every report to the Android log at error level under one tag, with the throwable when one
 * is given. The instance methods are open, so a subclass can redirect them. log goes through
 * reportError, so overriding that one covers both. The companion logs the same way for code that
 * has no instance.
 */
package crash

import android.util.Log

/**
 * The task SDK's error reporter: every report is written to the log under one tag, with the
 * throwable's stack trace when there is one.
 */
open class CrashReporter {

    open fun reportException(e: Throwable) {
        // A throwable may carry no message; toString() then supplies at least the class name.
        Log.e(TAG, e.message ?: e.toString(), e)
    }

    open fun reportExceptionWithMessage(e: Throwable, message: String) {
        Log.e(TAG, message, e)
    }

    open fun report(e: Throwable, message: String) {
        Log.e(TAG, message, e)
    }

    open fun reportError(message: String) {
        Log.e(TAG, message)
    }

    fun log(message: String) = reportError(message)

    companion object {
        const val TAG = "CrashReporter"

        /** Reports an uncaught throwable, just before the process ends. */
        @JvmStatic
        fun reportCrash(throwable: Throwable) {
            Log.e(TAG, "Uncaught exception", throwable)
        }

        @JvmStatic
        fun logException(e: Throwable, message: String) {
            Log.e(TAG, message, e)
        }

        /** Reports a message with no throwable. */
        @JvmStatic
        fun report(message: String) {
            Log.e(TAG, message)
        }

        /** Reports a throwable with a message, where no reporter instance is at hand. */
        fun report(e: Throwable, message: String) = logException(e, message)
    }
}
