/*
 * Holds waiting tasks in a plain ArrayList, which has no locking of its own.
 */
package tasks

import taskmodel.Task

/** Tasks waiting for the pipeline; guarded by its items. */
class PendingQueue {
    val items = ArrayList<Task>()
}
