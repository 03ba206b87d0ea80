/*
 * Creates one HandlerThread and its Handler on first use and shares them among all callers;
 * @Synchronized makes concurrent first calls create only one, and later calls return at once.
 */
package app.ping

import android.os.Handler
import android.os.HandlerThread
import traffic.DateTimeRepository

/** The thread on which the ping and traceroute timeouts fire; started once, its traffic tagged. */
object PingHandlerHolder {
    @JvmStatic
    var handler: Handler? = null

    @JvmStatic
    @Synchronized
    fun ensureStarted(runner: DateTimeRepository) {
        if (handler != null) return
        val thread = HandlerThread("ping-timeout")
        thread.start()
        runner.tagThread(thread)
        handler = Handler(thread.looper)
    }
}
