/*
 * Trigger for device boot or shutdown events, picked by which public constructor is used.
 */
package trigger

import core.BaseTrigger
import datasource.DeviceDataSource2
import taskmodel.Task

class DeviceStateTrigger private constructor(dataSource: DeviceDataSource2, private val kind: Int, private val triggerEvent: TriggerEvent) : BaseTrigger(dataSource) {
    constructor(dataSource: DeviceDataSource2) : this(dataSource, 0, TriggerEvent.DEVICE_BOOT)
    /**
     * Any flag value gives kind 1 and DEVICE_SHUTDOWN.
     */
    constructor(dataSource: DeviceDataSource2, flag: Int) : this(dataSource, 1, TriggerEvent.DEVICE_SHUTDOWN)





    override fun getTriggerEvent(): TriggerEvent {
        return triggerEvent
    }

    override fun isSatisfied(task: Task): Boolean {
        // Both kinds return true and the task is not read, so the trigger is satisfied whenever it
        // is asked.
        return when (kind) {
            0 -> {
                true
            }
            else -> {
                true
            }
        }
    }
}
