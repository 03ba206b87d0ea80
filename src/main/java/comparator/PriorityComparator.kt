/*
 * Sorts rows by casting them to the type the variant implies; a row of the other type throws
 * ClassCastException.
 */
package comparator

import app.netconfig.TaskInfo
import app.netconfig.VideoConfigItem

/**
 * Orders task rows for ResultsHolder; the variant names the source (7 running, 8 scheduled,
 * 9 job results) and each is ordered by execution time, earliest first. Variant 15 orders the
 * video test's clips by probability, lowest first.
 */
class PriorityComparator(private val variant: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = when (variant) {
        // A probability of 0.2 against 0.7 compares negative, so 0.2 sorts first; every variant
        // other than 15 takes the TaskInfo branch.
        15 -> (a as VideoConfigItem).probability.compareTo((b as VideoConfigItem).probability)
        else -> (a as TaskInfo).executionTime.compareTo((b as TaskInfo).executionTime)
    }
}
