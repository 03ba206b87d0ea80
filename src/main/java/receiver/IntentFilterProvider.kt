/*
 * Lets the SDK register each receiver with its own filter.
 */
package receiver

import android.content.IntentFilter

/** A receiver of the task SDK that names the broadcasts it is registered for. */
interface IntentFilterProvider {
    fun intentFilter(): IntentFilter
}
