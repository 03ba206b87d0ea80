/*
 * Deletes rows whose time_in_millis is below the given time, returning the deleted count, or 0
 * when no client is available.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.net.Uri

class DeleteOlderFunction(
    private val uri: Uri,
    private val timeMillis: Long
) : Function1<Any?, Any?> {
    override fun invoke(client: Any?): Any? {
        return (client as ContentProviderClient?)?.delete(
            uri,
            "time_in_millis<?",
            arrayOf(timeMillis.toString())
        ) ?: 0
    }
}
