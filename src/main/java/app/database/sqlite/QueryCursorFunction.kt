/*
 * Queries the Uri sorted by id and calls onRow once for each row with the cursor positioned on it,
 * so the per-row function collects the values; use closes the cursor afterwards.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.net.Uri

class QueryCursorFunction(
    private val uri: Uri,
    private val projection: Array<String>?,
    private val selection: String?,
    private val selectionArgs: Array<String>?,
    private val onRow: CursorOperationFunction,
): Function1<Any?, Any?> {

    override fun invoke(client: Any?): Any? {
        return (client as ContentProviderClient?)?.query(
            uri,
            projection,
            selection,
            selectionArgs,
            "id"
        )?.let { cursor ->
            cursor.use {
                if (it.moveToFirst()) {
                    do {
                        onRow(it)
                    } while (it.moveToNext())
                }
            }
        }
    }
}
