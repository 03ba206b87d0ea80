/*
 * Holds the application context and an empty list with an initial capacity of 21248.
 */
package app.network2

import android.app.Application
import android.content.Context

class NetworkContext(context: Application) {
    val context: Context = context
    val cache = ArrayList<Any>(21248)
}
