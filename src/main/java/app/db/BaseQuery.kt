/*
 * Groups three helpers over shared untyped fields: a reusable compiled SQL statement, a cache of
 * menu-item wrappers, and array export through abstract row accessors. The constructor sets the
 * role. The database constructor fills sourceRef, puts an AtomicBoolean in stateFlag and a lazy
 * statement in request. The Context constructor leaves stateFlag null, so wrapMenuItem can store a
 * map there. Callers of acquireStatement should hand the statement back through releaseStatement
 * so the shared one becomes available again.
 */
package app.db

import android.content.Context
import android.view.MenuItem
import collection.ArrayMap
import collection.SimpleMap
import database.RoomDatabase
import java.util.concurrent.atomic.AtomicBoolean
import menu.SupportMenuItem
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import sqlite.SqliteStatement

abstract class BaseQuery {

    var sourceRef: Any? = null
    var stateFlag: Any? = null

    var request: Lazy<SqliteStatement>? = null

    constructor(context: Context) {
        sourceRef = context
    }

    constructor(database: SpeedTestDatabase) {
        sourceRef = database
        stateFlag = AtomicBoolean(false)
        request = lazy {
            compileNewStatement()
        }
    }

    constructor()

    fun acquireStatement(): SqliteStatement {
        (sourceRef as RoomDatabase).assertNotMainThread()
        // compareAndSet lets one caller at a time hold the shared lazily compiled statement; while
        // it is taken, each caller gets a fresh statement instead.
        return if ((stateFlag as AtomicBoolean).compareAndSet(false, true)) {
            return request!!.value
        } else {
            compileNewStatement()
        }
    }

    abstract val sql: String

    fun compileNewStatement(): SqliteStatement {
        val query = sql
        (sourceRef as RoomDatabase).assertNotMainThread()
        (sourceRef as RoomDatabase).assertNotSuspendingTransaction()
        return (sourceRef as RoomDatabase).getOpenHelper().getWritableDatabase().compileStatement(query)
    }

    fun releaseStatement(statement: SqliteStatement) {
        // Only the shared statement clears the flag; a fresh one from compileNewStatement leaves
        // it unchanged.
        if (statement === request!!.value) {
            (stateFlag as AtomicBoolean).set(false)
        }
    }

    companion object BinaryHelper {
        /**
         * Removes, through the key iterator, every key of map that col does not contain, and
         * returns true if any was removed.
         */
        @JvmStatic
        fun retainKeys(map: MutableMap<*, *>, col: Collection<Any>): Boolean {
            var modified = false
            val Irkeys: MutableIterator<*> = map.keys.iterator()
            while (Irkeys.hasNext()) {
                if (!col.contains(Irkeys.next())) {
                    Irkeys.remove()
                    modified = true
                }
            }
            return modified
        }

        /**
         * Equal when o is a set of the same size whose elements set all contains; exceptions from
         * containsAll yield false instead of propagating.
         */
        @JvmStatic
        fun setEquals(set: Set<Any>, o: Any?): Boolean {
            if (set === o) return true
            if (o is Set<*>) {
                try {
                    val s: Set<Any> = o as? Set<Any> ?: return false
                    return set.size == s.size && set.containsAll(s)
                } catch (ignored: NullPointerException) {
                    return false
                } catch (ignored: ClassCastException) {
                    return false
                }
            }
            return false
        }
    }

    fun wrapMenuItem(item: MenuItem): MenuItem {
        if (item !is SupportMenuItem) {
            return item
        }
        if (stateFlag == null) {
            stateFlag = SimpleMap()
        }
        // Wrappers are cached per item, so repeated calls with one SupportMenuItem return the same
        // MenuItemWrapper.
        var wrapper = (stateFlag as SimpleMap).getOrDefault(
                item, null) as MenuItem?

        if (wrapper == null) {
            wrapper = MenuItemWrapper(sourceRef as Context, item)
            (stateFlag as SimpleMap).put(item, wrapper)
        }
        return wrapper
    }

    abstract fun size(): Int

    abstract fun getRowInfo(): ArrayMap<*, *>

    abstract fun lastIndexOfItem(item: Any?): Int

    abstract fun indexOfItem(item: Any?): Int

    abstract fun removeAt(index: Int)

    abstract fun setAt(index: Int, item: Any?): Any?

    abstract fun set2(key: Any?, value: Any?)

    abstract fun getValueAt(row: Int, column: Int): Any?

    abstract fun invalidate()

    fun toObjectArray(depth: Int, input: Array<Any?>): Array<Any?> {
        var typed: Array<Any?>

        val n = size()
        // Reuses input when it has at least size() slots; otherwise it allocates an array of
        // input's component type of exactly size(). For example, input length 2 with size() 5
        // gives a new length-5 array.
        typed = if (input.size < n) {
            val ct = input.javaClass.componentType
            java.lang.reflect.Array.newInstance(ct, n) as Array<Any?>
        } else {
            input
        }

        // Fill the first 'size()' elements.
        var i = 0
        while (i < n) {
            // depth serves as the column, so element i is column depth of row i.
            typed[i] = getValueAt(i, depth)
            i++
        }

        // If the array is larger than needed, the element at index n is set to null
        // to mark where the values end.
        if (typed.size > n) {
            typed[n] = null
        }

        return typed
    }
}
