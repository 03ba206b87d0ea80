package repository

import taskmodel.Task

/** The tasks scheduled now, in the order they were saved. */
class TaskRepository {
    private val savedTasks = ArrayList<Task>()

    fun tasks(): List<Task> = synchronized(savedTasks) { savedTasks.toList() }

    fun allTasks(): List<Task> = tasks()

    /** With [replace], an earlier task of the same name is dropped first. */
    fun saveTask(task: Task, replace: Boolean) {
        synchronized(savedTasks) {
            if (replace) savedTasks.removeAll { it.name == task.name }
            savedTasks.add(task)
        }
    }

    fun removeTask(task: Task) {
        synchronized(savedTasks) { savedTasks.remove(task) }
    }

    fun save(task: Task) = saveTask(task, false)

    fun loadTasks(): List<Task> = tasks()
}
