package tasks

import android.content.BroadcastReceiver
import android.content.Context

/** The broadcast receivers registered for the tasks' triggers. */
class ReceiverManager(private val context: Context) {
    val receivers = ArrayList<BroadcastReceiver>()

    fun unregisterAll() {
        synchronized(receivers) {
            receivers.forEach { context.unregisterReceiver(it) }
            receivers.clear()
        }
    }
}
