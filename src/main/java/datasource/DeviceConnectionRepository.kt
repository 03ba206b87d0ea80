/*
 * Holds the latest DeviceConnection and pushes each new one to every registered listener, in
 * registration order.
 */
package datasource

import app.netconfig.DeviceConnection
import connection.ConnectionListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's current connection; its listeners hear each new one.
 */
class DeviceConnectionRepository {
    /**
     * Copy-on-write lets listeners be added or removed while onConnectionChanged iterates, with no
     * lock.
     */
    private val listeners = CopyOnWriteArrayList<ConnectionListener>()

    var connection: DeviceConnection? = null
        private set

    fun addListener(listener: ConnectionListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    /** A new connection (for example from the connectivity callback) replaces the current one. */
    fun onConnectionChanged(newConnection: DeviceConnection) {
        // Stored before the loop, so a listener that reads connection already sees the new value.
        connection = newConnection
        listeners.forEach { it.onConnectionChanged(newConnection) }
    }
}
