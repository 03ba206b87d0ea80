/*
 * Declares the screen trigger source and answers on or off from PowerManager.isInteractive, read
 * fresh on each call.
 */
package datasource

import android.os.PowerManager
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/** Screen on or off; its SCREEN_ON/SCREEN_OFF receiver calls evaluate(). */
class ScreenStateDataSource(private val powerManager: PowerManager) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.SCREEN_STATE_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(TriggerEvent.SCREEN_ON, TriggerEvent.SCREEN_OFF)

    fun isScreenOn(): Boolean = powerManager.isInteractive
}
