/*
 * Offers static helpers on the companion: consent kept in a private SharedPreferences file, Cursor
 * column lookups in a throwing and a non-throwing form, and a coordinate range check.
 */
package consent

import android.content.Context
import android.database.Cursor
import android.location.Location

/**
 * Base of the SDK's result and state types (Success/Failure of a config load, location states),
 * with the cursor and location helpers its callers use.
 */
open class ConsentStore {

    companion object {
        private const val PREFS = "sdk_privacy"

        /** Stores the user's data-collection consent for the task SDK. */
        @JvmStatic
        fun setConsent(context: Context, consent: Boolean) {
            // apply updates the in-memory preferences at once and writes to disk later, so
            // hasConsent in this process sees the new value immediately.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("gdpr_consent_given", consent).apply()
        }

        /**
         * Returns false until setConsent has stored a value.
         */
        @JvmStatic
        fun hasConsent(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("gdpr_consent_given", false)

        /** The index of a column; a missing column throws. */
        @JvmStatic
        fun columnIndex(cursor: Cursor, name: String): Int = cursor.getColumnIndexOrThrow(name)

        /** The index of a column, or -1 when the cursor has none by that name. */
        @JvmStatic
        fun getColumnIndex(cursor: Cursor, name: String): Int = cursor.getColumnIndex(name)

        /** True when the location's coordinates lie within the valid latitude and longitude ranges. */
        @JvmStatic
        fun isValid(location: Location): Boolean =
            location.latitude in -90.0..90.0 && location.longitude in -180.0..180.0
    }
}
