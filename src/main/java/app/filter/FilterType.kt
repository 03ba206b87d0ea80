/*
 * Maps a stored int back to a FilterType by matching value: 2 gives WORST, and 7 gives ALL.
 */
package app.filter

/**
 * Which stored results the map shows; value is what `pref_map_filter` keeps.
 */
enum class FilterType(val value: Int) {
    ALL(0),
    BEST(1),
    WORST(2);

    companion object {
        /** An unknown value reads as ALL. */
        @JvmStatic
        fun getSelectedFilterFromValue(value: Int): FilterType = values().firstOrNull { it.value == value } ?: ALL
    }
}
