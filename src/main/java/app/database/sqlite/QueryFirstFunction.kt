/*
 * Looks up the row whose id equals rowId and stores it, mapped by table.fromCursor, in holder.
 * When no row, client or cursor is available, the holder is left unchanged. Only the first
 * matching row is read.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.net.Uri
import database.DatabaseTable
import kotlin.jvm.internal.Ref

class QueryFirstFunction(
    private val uri: Uri,
    private val rowId: Long,
    private val holder: Ref.ObjectRef<Any?>,
    private val table: DatabaseTable,
): Function1<Any?, Any?> {

    override fun invoke(client: Any?): Any? {
        return (client as ContentProviderClient?)
            ?.query(
                uri,
                null,
                "id=?",
                arrayOf(rowId.toString()),
                null
            )?.let {
                it.use { c ->
                    if (c.moveToFirst()) {
                        holder.element = table.fromCursor(c)
                    }
                }
            }
    }
}
