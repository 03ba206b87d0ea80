/*
 * Wraps a remote IBinder as an OnVideoTestListener; asBinder returns that same binder.
 */
package app.sdk

import android.os.IBinder

/**
 * A listener in another process, reached through its binder.
 */
open class RemoteCallbackProxy(val remote: IBinder) : OnVideoTestListener {
    override fun asBinder(): IBinder = remote
}
