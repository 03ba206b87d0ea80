/*
 * Stores or clears the service binder on the TaskServiceConnector, then notifies the connection
 * listener, if one is set. Store first so the listener sees the new binder.
 */
package app.speedtest

import android.os.IBinder

/** Keeps the service's binder on the connector and tells its client when the link changes. */
class BinderCallback(val connector: TaskServiceConnector) {

    fun onConnected(binder: IBinder) {
        connector.service = binder
        connector.connectionListener?.onServiceConnected()
    }

    fun onDisconnected() {
        connector.service = null
        connector.connectionListener?.onServiceDisconnected()
    }
}
