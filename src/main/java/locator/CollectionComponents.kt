/*
 * Tracks under lock which component ids have started. start returns false for an id already
 * started, and stopAll forgets them all. Neither method touches entries.
 */
package locator

/**
 * The SDK components that run while collection is on, by id; an entry names the API level it
 * targets (from 23 on it starts only with the runtime permissions). No component registers here
 * in this build yet.
 */
class CollectionComponents {
    val lock = Any()
    val entries = ArrayList<Entry>()
    private val started = HashSet<Int>()

    class Entry(val id: Int, val apiLevel: Int)

    fun start(id: Int) = synchronized(lock) { started.add(id) }

    fun stopAll() = synchronized(lock) { started.clear() }
}
