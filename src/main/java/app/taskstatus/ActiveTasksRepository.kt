/*
 * Holds the SDK's task tables with the data source that reads them, plus two mappers for turning
 * rows into TaskInfo. Running and scheduled rows pass through unchanged. Job result rows are
 * rebuilt as TaskInfo from their task fields.
 */
package app.taskstatus

import app.db.rows.JobResultTableRow
import app.netconfig.TaskInfo
import database.DatabaseTable
import datasource.DataSource

/** The SDK's task tables, the data source they are read through and the row-to-TaskInfo mappers. */
class ActiveTasksRepository(
    val dataSource: DataSource,
    val runningTasksTable: DatabaseTable,
    val scheduledTasksTable: DatabaseTable,
    val jobResultsTable: DatabaseTable
) {
    fun interface RowMapper {
        fun convert(row: Any?): Any?
    }

    /** Task tables already read their rows as TaskInfo. */
    val taskInfoMapper = RowMapper { it }

    /** A job result reads as the task that produced it, typed as the result's type. */
    val jobResultTaskInfoMapper = RowMapper { row ->
        row as JobResultTableRow
        // The row's id, type, name and time are copied, and the last argument is always 0. A row
        // of another type throws ClassCastException.
        TaskInfo(row.taskId, row.type, row.taskName, row.timeInMillis, 0)
    }
}
