/*
 * Callers tag a thread before its transfer and untag the same thread afterwards.
 */
package traffic

/**
 * Tags a thread's network traffic (TrafficStats) while it transfers data, and clears the tag after.
 */
interface DateTimeRepository {
    fun tagThread(thread: Thread)

    fun untagThread(thread: Thread)
}
