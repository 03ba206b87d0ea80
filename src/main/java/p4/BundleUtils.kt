/*
 * Stores a value in a Bundle through the putter that its runtime type selects.
 */
package p4

import android.os.Bundle

/** Puts a value into a bundle by its type. */
object BundleUtils {
    @JvmStatic
    fun putValue(bundle: Bundle, key: String, value: Any?) {
        // Null goes in as a null String; types without a case go in as text, so a Double 2.5 is
        // stored as "2.5".
        when (value) {
            null -> bundle.putString(key, null)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            else -> bundle.putString(key, value.toString())
        }
    }
}
