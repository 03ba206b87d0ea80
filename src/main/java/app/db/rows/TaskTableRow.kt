/*
 * Carries a task's settings and runtime status as one immutable value, covering triggers and
 * timing through to data-usage limits.
 */
package app.db.rows

import schedule.ScheduleType

/**
 * The generated equals compares all fields, including timestamps and counters, so two snapshots of
 * one task stop being equal once any status value changes; wifiSsidRegex is the only nullable
 * field.
 */
data class TaskTableRow(
    val id: Long,
    val name: String,
    val dataEndpoint: String,
    val executeTriggers: String,
    val interruptionTriggers: String,
    val initialDelay: Long,
    val repeatPeriod: Long,
    val spacingDelay: Long,
    val repeatCount: Int,
    val jobs: String,
    val scheduleType: ScheduleType,
    val timeAdded: Long,
    val startingExecuteTime: Long,
    val lastSuccessfulExecuteTime: Long,
    val scheduleTime: Long,
    val currentExecuteCount: Int,
    val state: String,
    val rescheduleForTriggers: Boolean,
    val manualExecution: Boolean,
    val consentRequired: Boolean,
    val isScheduledInPipeline: Boolean,
    val isNetworkIntensive: Boolean,
    val rescheduleOnFailFromThisTaskOnwards: String,
    val useCrossTaskDelay: Boolean,
    val dataUsageLimitsKilobytes: Long,
    val dataUsageLimitsDays: Long,
    val excludedFromSdkDataUsageLimits: Boolean,
    val dataUsageLimitsAppStatusMode: Int,
    val crossTaskDelayGroups: String,
    val priority: Int,
    val lastLocation: String,
    val wifiSsidRegex: String?
)
