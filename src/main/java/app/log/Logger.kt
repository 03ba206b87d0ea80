/*
 * Routes the SDK's debug output to Logcat.
 */
package app.log

import android.util.Log

/** The task SDK's debug log. */
object Logger {
    @JvmStatic
    fun d(tag: String, message: String?) {
        // A null message is logged as the text null.
        Log.d(tag, message.toString())
    }

    /** The ICMP job's trace points; the release build writes nothing. */
    @JvmStatic
    fun log() {
    }
}
