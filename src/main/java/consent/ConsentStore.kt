package consent

import android.database.Cursor
import android.location.Location

/**
 * Base of the SDK's result and state types (Success/Failure of a config load, location states),
 * with the cursor and location helpers its callers use.
 */
open class ConsentStore {

    companion object {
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
