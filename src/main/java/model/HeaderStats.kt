package model

/**
 * Represents the count and statistics data for the header UI.
 *
 * @property totalTestsCount Total number of tests performed.
 * @property totalDistinctLocationsCount Total number of distinct locations from which tests were performed.
 * @property testsOnCellPercentage Percentage of tests performed on a cellular connection.
 */
data class HeaderStats(val totalTestsCount: Long, val totalDistinctLocationsCount: Long, val testsOnCellPercentage: Float)
