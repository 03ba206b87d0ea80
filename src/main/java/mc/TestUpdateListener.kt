/*
 * SpeedTestManager hands it a fresh, empty TestMetrics when a test fails.
 */
package mc

import pc.TestMetrics

/** Told each new state of a running speed test with the metrics collected so far. */
interface TestUpdateListener {
    fun onTestUpdate(testState: TestState, testMetrics: TestMetrics)
}
