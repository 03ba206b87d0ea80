package comparator

import app.netconfig.TaskInfo

/**
 * Orders task rows for ResultsHolder; the variant names the source (7 running, 8 scheduled,
 * 9 job results) and each is ordered by execution time, earliest first.
 */
class PriorityComparator(private val variant: Int) : Comparator<TaskInfo> {
    override fun compare(a: TaskInfo, b: TaskInfo): Int = a.executionTime.compareTo(b.executionTime)
}
