/*
 * Acts as a per-row reader or as a single update, chosen by mode. Modes 0 to 3 treat the argument
 * as a Cursor and add one value from the current row to a list. Any other mode treats it as a
 * ContentProviderClient and updates the rows matching "id=?". The Any fields change meaning with
 * the mode, so callers must pass the types that each mode casts to.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import database.DatabaseTable

class CursorOperationFunction(
    private val target: Any,
    private val contentValues: Any,
    private val args: Any,
    private val mode: Int,
) : Function1<Any?, Any?> {

    /**
     * Reads a long (modes 0 and 2) or a non-null string (other modes) from the column named by
     * [contentValues] and adds it to the list in [args].
     */
    private fun readCursor(cursor: Cursor) {
        when (mode) {
            0, 2 -> {
                val item = (target as DatabaseTable).getLong(cursor, contentValues as String)
                (args as ArrayList<Any?>).add(item)
            }
            else -> {
                val item = (target as DatabaseTable).getString(cursor, contentValues as String)
                if (item != null)(args as ArrayList<Any?>).add(item)
            }
        }
    }

    override fun invoke(resolver: Any?): Any? = when (mode) {
        0, 1, 2, 3 -> readCursor(resolver as Cursor)
        else -> {
            // A null client yields 0L; otherwise the updated row count is widened to Long.
            resolver?.let { (it as ContentProviderClient).update(
                target as Uri,
                contentValues as ContentValues,
                "id=?",
                args as Array<String>
            ) }?.toLong() ?: 0L
        }
    }
}
