/*
 * Keeps tasks in a list guarded by the instance lock. Saves and removals are mirrored into the
 * task table only when store, table and mapper are all given; otherwise the tasks live in memory
 * only and start empty.
 */
package repository

import app.db.rows.TaskTableRow
import app.speedtest.mapping.BidirectionalConverter
import database.TaskTable
import datasource.DataSource
import taskmodel.Task

/**
 * The tasks scheduled now, in the order they were saved. With a store, each task is also kept as a
 * TaskTableRow in its task table, and the stored tasks are read back on first use (after a restart).
 * A task leaves by its name.
 */
class TaskRepository(
    private val store: DataSource? = null,
    private val table: TaskTable? = null,
    private val mapper: BidirectionalConverter<TaskTableRow, Task>? = null,
) {
    /**
     * Filled once, from every stored row, inside whichever synchronized method touches it first.
     */
    private val savedTasks: ArrayList<Task> by lazy {
        ArrayList(if (store == null || table == null || mapper == null) emptyList()
            else util.BundleUtils.getAllRows(store, table).map { mapper.convert(it as TaskTableRow) })
    }

    /**
     * Returns a copy, so callers can iterate it while others save or remove tasks.
     */
    @Synchronized
    fun tasks(): List<Task> = savedTasks.toList()

    fun allTasks(): List<Task> = tasks()

    /** With [replace], an earlier task of the same name is dropped first. */
    @Synchronized
    fun saveTask(task: Task, replace: Boolean) {
        // A replaced task leaves both the list and the table before the new one is written.
        // Without replace, two tasks with the same name can coexist.
        if (replace) removeTask(task)
        savedTasks.add(task)
        if (store != null && table != null && mapper != null) store.insert(table, table.toContentValues(mapper.reverse(task)))
    }

    @Synchronized
    fun removeTask(task: Task) {
        savedTasks.removeAll { it.name == task.name }
        // Rows are deleted by name even without a mapper, because only the name is needed.
        if (store != null && table != null) store.deleteWhereIn(table, "name", listOf(task.name))
    }

    fun save(task: Task) = saveTask(task, false)

    fun loadTasks(): List<Task> = tasks()
}
