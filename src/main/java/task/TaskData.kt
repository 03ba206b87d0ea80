/*
 * Gives stored task records a common timestamp by which to judge their age.
 */
package task

/** A stored task record; [timestamp] (epoch ms) tells its age. */
interface TaskData {
    val timestamp: Long
}
