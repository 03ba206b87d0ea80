/*
 * The single callback through which a new DeviceConnection reaches its observers.
 */
package connection

import app.netconfig.DeviceConnection

/** Told when the device's connection changes. */
interface ConnectionListener {
    fun onConnectionChanged(connection: DeviceConnection)
}
