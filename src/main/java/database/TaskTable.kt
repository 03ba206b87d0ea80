/*
 * Defines the task table and converts between its columns and TaskTableRow in both directions:
 * fromCursor reads a row, toContentValues writes one. The two must name the same columns, or a
 * written value is lost or a read throws for a missing column. Flags are stored as INTEGER 0 or 1,
 * and the schedule type is stored by enum name.
 */
package database

import android.content.ContentValues
import android.database.Cursor
import app.db.rows.TaskTableRow
import schedule.ScheduleType

/** The stored tasks, one TaskTableRow a row: the SDK's own, and those of its earlier database (the legacy migration reads them). */
class TaskTable : DatabaseTable() {
    override val tableName: String = "task"

    /**
     * Every column is nullable in the schema. fromCursor turns NULL text into an empty string,
     * except wifi_ssid_regex, which stays null.
     */
    override val createTableSql: String = "CREATE TABLE IF NOT EXISTS task (id INTEGER PRIMARY KEY, " +
        "name TEXT, data_endpoint TEXT, execute_triggers TEXT, interruption_triggers TEXT, " +
        "initial_delay INTEGER, repeat_period INTEGER, spacing_delay INTEGER, " +
        "repeat_count INTEGER, jobs TEXT, schedule_type TEXT, time_added INTEGER, " +
        "starting_execute_time INTEGER, last_successful_execute_time INTEGER, " +
        "schedule_time INTEGER, current_execute_count INTEGER, state TEXT, " +
        "reschedule_for_triggers INTEGER, manual_execution INTEGER, " +
        "consent_required INTEGER, is_scheduled_in_pipeline INTEGER, " +
        "is_network_intensive INTEGER, reschedule_on_fail_from_this_task_onwards TEXT, " +
        "use_cross_task_delay INTEGER, data_usage_limits_kilobytes INTEGER, " +
        "data_usage_limits_days INTEGER, excluded_from_sdk_data_usage_limits INTEGER, " +
        "data_usage_limits_app_status_mode INTEGER, cross_task_delay_groups TEXT, " +
        "priority INTEGER, last_location TEXT, wifi_ssid_regex TEXT)"

    /**
     * Flags read true for any nonzero value, and counts are narrowed with toInt, which wraps
     * values beyond Int range. A NULL schedule_type reads as EVENT_BASED, and an unknown name
     * makes valueOf throw IllegalArgumentException.
     */
    override fun fromCursor(cursor: Cursor): Any = TaskTableRow(
        getLong(cursor, "id"),
        getString(cursor, "name") ?: "",
        getString(cursor, "data_endpoint") ?: "",
        getString(cursor, "execute_triggers") ?: "",
        getString(cursor, "interruption_triggers") ?: "",
        getLong(cursor, "initial_delay"),
        getLong(cursor, "repeat_period"),
        getLong(cursor, "spacing_delay"),
        getLong(cursor, "repeat_count").toInt(),
        getString(cursor, "jobs") ?: "",
        ScheduleType.valueOf(getString(cursor, "schedule_type") ?: "EVENT_BASED"),
        getLong(cursor, "time_added"),
        getLong(cursor, "starting_execute_time"),
        getLong(cursor, "last_successful_execute_time"),
        getLong(cursor, "schedule_time"),
        getLong(cursor, "current_execute_count").toInt(),
        getString(cursor, "state") ?: "",
        getLong(cursor, "reschedule_for_triggers") != 0L,
        getLong(cursor, "manual_execution") != 0L,
        getLong(cursor, "consent_required") != 0L,
        getLong(cursor, "is_scheduled_in_pipeline") != 0L,
        getLong(cursor, "is_network_intensive") != 0L,
        getString(cursor, "reschedule_on_fail_from_this_task_onwards") ?: "",
        getLong(cursor, "use_cross_task_delay") != 0L,
        getLong(cursor, "data_usage_limits_kilobytes"),
        getLong(cursor, "data_usage_limits_days"),
        getLong(cursor, "excluded_from_sdk_data_usage_limits") != 0L,
        getLong(cursor, "data_usage_limits_app_status_mode").toInt(),
        getString(cursor, "cross_task_delay_groups") ?: "",
        getLong(cursor, "priority").toInt(),
        getString(cursor, "last_location") ?: "",
        getString(cursor, "wifi_ssid_regex"),
    )

    /** The row's values by column, as fromCursor reads them back. */
    fun toContentValues(row: TaskTableRow): ContentValues = ContentValues().apply {
        // The row's own id is written, so an insert keeps it as the INTEGER PRIMARY KEY instead of
        // getting a new rowid.
        put("id", row.id)
        put("name", row.name)
        put("data_endpoint", row.dataEndpoint)
        put("execute_triggers", row.executeTriggers)
        put("interruption_triggers", row.interruptionTriggers)
        put("initial_delay", row.initialDelay)
        put("repeat_period", row.repeatPeriod)
        put("spacing_delay", row.spacingDelay)
        // Int fields widen to INTEGER here, and fromCursor narrows them back with toInt.
        put("repeat_count", row.repeatCount)
        put("jobs", row.jobs)
        // Stored by constant name for valueOf to read back; renaming a ScheduleType constant
        // leaves older rows unreadable.
        put("schedule_type", row.scheduleType.name)
        put("time_added", row.timeAdded)
        put("starting_execute_time", row.startingExecuteTime)
        put("last_successful_execute_time", row.lastSuccessfulExecuteTime)
        put("schedule_time", row.scheduleTime)
        put("current_execute_count", row.currentExecuteCount)
        put("state", row.state)
        // ContentValues keeps the Boolean, and SQLite stores it as 1 or 0, which fromCursor reads
        // back with != 0.
        put("reschedule_for_triggers", row.rescheduleForTriggers)
        put("manual_execution", row.manualExecution)
        put("consent_required", row.consentRequired)
        put("is_scheduled_in_pipeline", row.isScheduledInPipeline)
        put("is_network_intensive", row.isNetworkIntensive)
        // Text columns holding lists, such as triggers, jobs and groups, pass through as the row's
        // strings, with no parsing here.
        put("reschedule_on_fail_from_this_task_onwards", row.rescheduleOnFailFromThisTaskOnwards)
        put("use_cross_task_delay", row.useCrossTaskDelay)
        put("data_usage_limits_kilobytes", row.dataUsageLimitsKilobytes)
        put("data_usage_limits_days", row.dataUsageLimitsDays)
        put("excluded_from_sdk_data_usage_limits", row.excludedFromSdkDataUsageLimits)
        put("data_usage_limits_app_status_mode", row.dataUsageLimitsAppStatusMode)
        put("cross_task_delay_groups", row.crossTaskDelayGroups)
        put("priority", row.priority)
        put("last_location", row.lastLocation)
        // May be null; it is stored as NULL and read back as null.
        put("wifi_ssid_regex", row.wifiSsidRegex)
    }
}
