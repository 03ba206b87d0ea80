/*
 * Copies legacy data into the current repositories. migrateField moves one string value from the
 * legacy key-value repository to the current one, and migrateDefaults applies it to a fixed list
 * of keys. migrateTasks reads every row of the legacy task table, converts each row to a Task and
 * saves it. The two migrations touch different stores and share no state in this class.
 */
package app.legacy

import android.database.sqlite.SQLiteOpenHelper
import util.BundleUtils
import datasource.DataSource
import app.db.rows.TaskTableRow
import repository.KeyValueRepository
import taskmodel.Task
import sdkinsdk.SdkPreferenceRepository
import repository.TaskRepository
import app.speedtest.mapping.BidirectionalConverter
import database.DatabaseTable
import app.util3.Holder

/**
 * Migrates key-value fields and tasks from the legacy storage into the current repositories.
 */
class LegacyMigrator(
    private val legacyTaskRepository: Holder,
    private val taskRepository: TaskRepository,
    private val legacyKeyValueRepository: KeyValueRepository,
    val keyValueRepository: KeyValueRepository,
    val sdkPreferenceRepository: SdkPreferenceRepository,
    val databaseHelper: SQLiteOpenHelper
) {

    fun migrateField(fieldKey: String) {
        "migrateField() called with: fieldKey = $fieldKey"
        // The null default lets a key missing from the legacy store be told apart from a stored
        // value.
        val fieldValue: String? = legacyKeyValueRepository.getString(fieldKey, null)
        // Missing keys are skipped, so the current repository keeps whatever it already holds for
        // them.
        if (fieldValue != null) {
            keyValueRepository.putString(fieldKey, fieldValue)
        }
    }

    fun migrateDefaults() {
        migrateField("sdk_secret")
        migrateField("DEVICE_ID_TIME")
        migrateField("gdpr_consent_given")
        migrateField("last_public_ip")
        migrateField("last_public_ip_time")
        migrateField("last_public_ips")
        migrateField("key_last_location")
        migrateField("sdk_config_json-back")
        migrateField("last_intensive_task_run_time")
        migrateField("last_wifi_bssid")
        migrateField("last_wifi_bssid_timestamp")
        migrateField("device_connection_list")
        migrateField("back")
    }

    fun migrateTasks() {
        // The lock on the legacy data source covers only reading and converting rows, and saving
        // runs after it is released.
        val legacyTaskList: List<Task> = synchronized(legacyTaskRepository.dataSource) {
            BundleUtils.getAllRows(legacyTaskRepository.dataSource,
                legacyTaskRepository.table)
                .map { legacyTaskRepository.converter.convert(it) }
        }
        "Legacy Task list: $legacyTaskList"
        legacyTaskList.forEach {
            taskRepository.save(it)
        }
    }

}
