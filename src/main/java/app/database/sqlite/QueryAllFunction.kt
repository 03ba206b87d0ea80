/*
 * Queries the Uri with the given projection and selection, sorted by id, and appends each row, as
 * mapped by table.fromCursor, to the caller's items list.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.net.Uri
import database.DatabaseTable

class QueryAllFunction(
    private val uri: Uri,
    private val projection: Array<String>?,
    private val selection: String?,
    private val selectionArgs: Array<String>?,
    private val source: ContentProviderDataSource,
    private val table: DatabaseTable,
    private val items: ArrayList<Any?>,
) : Function1<Any?, Any?> {

    override fun invoke(client: Any?): Any? {
        try {
            // Returns null when there is no client or the provider gives no cursor; otherwise it
            // returns Unit after reading.
            val cursor = (client as ContentProviderClient?)?.query(
                uri,
                projection,
                selection,
                selectionArgs,
                "id"
            ) ?: return null

            cursor.use {
                if (it.moveToFirst()) {
                    do {
                        val item = table.fromCursor(it)
                        items.add(item)
                    } while (it.moveToNext())
                }
            }
        } catch (err: Exception) {
            // Exceptions are reported here rather than in executeTransaction, so items may keep
            // the rows read before the failure.
            source.crashReporter.report(err, "Exception when reading All items from ContentProviderDatabaseDataSource")
        }
        return Unit
    }
}
