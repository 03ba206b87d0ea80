/*
 * Runs a write against whatever client it is invoked with, chosen by operation code.
 */
package operation

import android.content.ContentProviderClient
import android.content.ContentValues
import android.net.Uri

/**
 * A write run through the SDK's content provider client; operation 1 inserts [values] at [uri]
 * and returns the new row's Uri (null without a client).
 */
class ContentOperation(
    private val operation: Int,
    private val uri: Uri,
    private val values: ContentValues,
) : Function1<Any?, Any?> {

    override fun invoke(client: Any?): Any? = when (operation) {
        // A non-null client that is not a ContentProviderClient makes the cast throw; unknown
        // codes return null.
        1 -> (client as ContentProviderClient?)?.insert(uri, values)
        else -> null
    }
}
