/*
 * Turns device-connection changes into connectivity events for the network event stabiliser. It
 * becomes the stabiliser's listener at construction. It subscribes to the connection repository
 * only while a trigger listener is set, so changes that arrive with no listener never reach the
 * stabiliser.
 */
package trigger

import app.netconfig.DeviceConnection
import connection.ConnectionListener
import datasource.DeviceConnectionRepository
import datasource.NetworkStateRepository
import network.ConnectivityEvent
import network.NetworkEventListener
import network.NetworkEventStabiliser
import task.TriggerListener

class ConnectionChangedTrigger internal constructor(
    private val deviceConnectionRepository: DeviceConnectionRepository,
    networkStateRepository: NetworkStateRepository,
    private val networkEventStabiliser: NetworkEventStabiliser
) : TriggerDataSource(), ConnectionListener, NetworkEventListener {
    private val triggerType = TriggerCategory.CONNECTION_CHANGED_TRIGGER
    private val supportedEvents = listOf(TriggerEvent.CONNECTION_CHANGED)
    private var activeListener: TriggerListener? = null

    init {
        networkEventStabiliser.listener = this
    }

    override val category: TriggerCategory
        get() = triggerType

    override val triggerTypes: List<TriggerEvent>
        get() = supportedEvents

    override fun onConnectionChanged(connection: DeviceConnection) {
        "onConnectionChanged() called with: connection = $connection"
        // Every change, whatever the connection, maps to the same event.
        networkEventStabiliser.onEvent(ConnectivityEvent.CONNECTIVITY_CHANGE_UPDATED)
    }


    override var listener: TriggerListener?
        get() = activeListener
        set(listener) {
            this.activeListener = listener
            // Clearing the listener unsubscribes from the repository, and setting any listener
            // subscribes again.
            if (listener == null) {
                deviceConnectionRepository.removeListener(this)
            } else {
                deviceConnectionRepository.addListener(this)
            }
        }

}
