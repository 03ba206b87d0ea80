package database

import android.database.Cursor
import app.db.rows.TaskTableRow
import schedule.ScheduleType

/** The stored tasks of the SDK's earlier database, one TaskTableRow a row (the legacy migration reads them). */
class TaskTable : DatabaseTable() {
    override val tableName: String = "task"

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
}
