/*
 * Wraps a lambda as a runnable and posts it to the handler's thread.
 */
package app.mainthread

import android.os.Handler

class MainHandlerPoster(val handler: Handler) {
    fun post(action: () -> Unit) {
        val runnable = androidx.activity.b_2(action, 16)
        handler.post(runnable)
    }
}
