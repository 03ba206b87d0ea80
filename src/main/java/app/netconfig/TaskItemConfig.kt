/*
 * Describes one scheduled task with its endpoint, screen-state schedule, jobs and triggers, plus
 * network, delay, data-limit, priority and Wi-Fi SSID settings. Jobs, triggers and delay groups
 * are untyped Any lists, so nothing here checks what their elements are.
 */
package app.netconfig

import app.datausage.DataUsageLimits
import app.datausage.DataUsageLimitsDefaults

/**
 * The secondary constructor sets the other fields to: not network intensive, no cross-task delay,
 * a blank reschedule string, null measurement config, zero mobile and Wi-Fi limits over the
 * DEFAULT period, no delay groups, priority 0 and no SSID regex.
 */
data class TaskItemConfig(
    val name: String,
    val dataEndpoint: String,
    val schedule: ScreenStateTriggerType,
    val jobs: List<Any>,
    val executionTriggers: List<Any>,
    val interruptionTriggers: List<Any>,
    val isNetworkIntensive: Boolean,
    val useCrossTaskDelay: Boolean,
    val rescheduleOnFailFromThisTaskOnwards: String,
    val measurementConfig: MeasurementConfig?,
    val dataUsageLimits: DataUsageLimits,
    val excludedFromSdkDataUsageLimits: Boolean,
    val crossTaskDelayGroups: List<Any>,
    val priority: Int,
    val wifiSsidRegex: String?
) {
    // Secondary constructor for the normal use cases of tasks.
    // Implies that these tasks should be excluded from SDK Task Data Usage Limits enforcement by default.
    constructor(
        name: String,
        dataEndpoint: String,
        schedule: ScreenStateTriggerType,
        jobs: List<Any>,
        execution_triggers: List<Any>,
        interruption_triggers: List<Any>
    ) : this(
        name,
        dataEndpoint,
        schedule,
        jobs,
        execution_triggers,
        interruption_triggers,
        // Defaults
        false,
        false,
        "",
        null,
        DataUsageLimits(
            mobileLimit = 0L,
            wifiLimit = 0L,
            limitPeriod = DataUsageLimitsDefaults.DEFAULT
        ),
        excludedFromSdkDataUsageLimits = true,
        emptyList(),
        0,
        null
    )
}
