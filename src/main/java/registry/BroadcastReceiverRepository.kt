/*
 * Maps each trigger source to its current broadcast receiver; putting one replaces the earlier
 * receiver of that source, and getting or removing an absent one gives null or does nothing.
 */
package registry

import android.content.BroadcastReceiver
import trigger.TriggerDataSource

/** The trigger receivers registered now, one per receiver type (trigger source). */
class BroadcastReceiverRepository {
    private val receivers = HashMap<TriggerDataSource, BroadcastReceiver>()

    fun getReceiver(receiverType: TriggerDataSource): BroadcastReceiver? = receivers[receiverType]

    fun putReceiver(receiverType: TriggerDataSource, receiver: BroadcastReceiver) {
        receivers[receiverType] = receiver
    }

    fun removeReceiver(receiverType: TriggerDataSource) {
        receivers.remove(receiverType)
    }
}
