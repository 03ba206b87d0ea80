/*
 * Registers one receiver per trigger source: intentFilter turns the source's category into
 * actions, and onReceive makes the source check again. The intent's content is never read; any
 * matching broadcast only prompts evaluate.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import trigger.TriggerCategory
import trigger.TriggerDataSource

/**
 * The receiver shared by every trigger of one source: each broadcast of the source's kind makes
 * the source evaluate its triggers again.
 */
class TriggerReceiver(val dataSource: TriggerDataSource) : BroadcastReceiver(), IntentFilterProvider {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Runs on the thread the receiver was registered with, which is the main thread unless a
        // handler was given.
        dataSource.evaluate()
    }

    /**
     * For SCREEN_STATE_TRIGGER this gives a filter with the screen-on and screen-off actions; a
     * category with no actions gives an empty filter that matches nothing.
     */
    override fun intentFilter(): IntentFilter =
        IntentFilter().apply { actionsFor(dataSource.category).forEach { addAction(it) } }

    companion object {
        /** The system broadcasts that report a change for the category; empty when none does. */
        @JvmStatic
        fun actionsFor(category: TriggerCategory): List<String> = when (category) {
            TriggerCategory.DEVICE_TRIGGER -> listOf(
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED,
                Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY
            )
            TriggerCategory.DEVICE_STATE_TRIGGER -> listOf(Intent.ACTION_BOOT_COMPLETED)
            TriggerCategory.DEVICE_SHUTDOWN_TRIGGER -> listOf(Intent.ACTION_SHUTDOWN)
            TriggerCategory.SCREEN_STATE_TRIGGER -> listOf(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)
            TriggerCategory.WIFI_ON_TRIGGER -> listOf(WifiManager.WIFI_STATE_CHANGED_ACTION)
            // Three categories share the one connectivity action, so each of their sources hears
            // every connectivity change.
            @Suppress("DEPRECATION")
            TriggerCategory.WIFI_CONNECTED_TRIGGER, TriggerCategory.NETWORK_CONNECTED_TRIGGER, TriggerCategory.CONNECTION_CHANGED_TRIGGER -> listOf(ConnectivityManager.CONNECTIVITY_ACTION)
            TriggerCategory.WIFI_SCAN_TRIGGER -> listOf(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            else -> emptyList()
        }
    }
}
