/*
 * Deletes the rows at uri that match a prebuilt selection with no bound arguments, returning the
 * count, or 0 without a client.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.net.Uri

class DeleteFunction(
    private val uri: Uri,
    private val selection: String,
    private val mode: Int,
) : Function1<Any?, Any?> {
    override fun invoke(client: Any?): Any? {
        return (client as ContentProviderClient?)?.delete(uri, selection, null) ?: 0
    }
}
