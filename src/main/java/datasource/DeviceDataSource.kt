/*
 * Declares the device trigger source for battery, charger and serving-cell events. It answers the
 * charger question straight from the system. dependency defaults to the context when no other
 * object is given.
 */
package datasource

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * The device itself (battery, charger, serving cells). [dependency] is what the condition reads:
 * the context for battery and charger, the telephony provider for cells.
 */
class DeviceDataSource(private val context: Context, val dependency: Any = context) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.DEVICE_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(
        TriggerEvent.BATTERY_OK, TriggerEvent.BATTERY_LOW, TriggerEvent.POWER_CONNECTED, TriggerEvent.POWER_DISCONNECTED,
        TriggerEvent.LTE_CELL, TriggerEvent.NR_CELL, TriggerEvent.GSM_CELL, TriggerEvent.CDMA_CELL, TriggerEvent.WCDMA_CELL
    )

    /** From the sticky battery broadcast: plugged into any charger. */
    fun isPowerConnected(): Boolean {
        // A null receiver only returns the sticky ACTION_BATTERY_CHANGED intent, so nothing stays
        // registered.
        val battery: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // EXTRA_PLUGGED is 0 on battery, and a missing intent also counts as unplugged.
        return (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
    }
}
