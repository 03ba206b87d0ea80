/*
 * Builds the map header's figures from three DAO counts on each call.
 */
package speedtest.ui

import model.HeaderStats

/** The results map's header: tests stored, distinct places, and the share of tests on mobile data. */
class SpeedStatsQuery(private val repository: SpeedTestRepository) {

    fun perform(): HeaderStats {
        val total = repository.dao.countTests()
        val mobile = repository.dao.countMobileTests()
        // With no tests the share is 0 rather than a division by zero; 3 mobile tests out of 12
        // give 0.25.
        val share = if (total > 0L) mobile.toFloat() / total else 0f
        return HeaderStats(total, repository.dao.countDistinctLocations(), share)
    }
}
