package datasource

import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * The device boot and shutdown source: its receiver calls evaluate() when the device has booted or
 * is shutting down.
 */
class DeviceDataSource2 : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.DEVICE_STATE_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(TriggerEvent.DEVICE_BOOT, TriggerEvent.DEVICE_SHUTDOWN)
}
