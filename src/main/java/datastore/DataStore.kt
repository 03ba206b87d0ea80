/*
 * Checks runtime permissions against the app's context.
 */
package datastore

import android.content.Context
import android.content.pm.PackageManager

/** Answers whether the app holds a permission. */
class DataStore(private val context: Context) {
    fun hasPermission(permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Never null here; the nullable type only wraps hasPermission's answer.
     */
    fun isGranted(permission: String): Boolean? = hasPermission(permission)
}
