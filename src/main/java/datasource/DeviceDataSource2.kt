/*
 * One class serves both boot and shutdown: the event given picks the category and is the only
 * event raised.
 */
package datasource

import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * The device boot or shutdown source: its receiver calls evaluate() when the device has booted, or
 * is shutting down. Each event has its own category, so it reaches only its own triggers.
 */
class DeviceDataSource2(event: TriggerEvent) : TriggerDataSource() {
    /**
     * DEVICE_BOOT maps to DEVICE_STATE_TRIGGER; any other event maps to DEVICE_SHUTDOWN_TRIGGER.
     */
    override val category: TriggerCategory =
        if (event == TriggerEvent.DEVICE_BOOT) TriggerCategory.DEVICE_STATE_TRIGGER else TriggerCategory.DEVICE_SHUTDOWN_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(event)
}
