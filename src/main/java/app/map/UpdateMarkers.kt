/*
 * Event carrying the speed test results to show as map markers.
 */
package app.map

import app.result.SpeedTestResult

data class UpdateMarkers(val speedTestResults: List<SpeedTestResult>) : MapEvent()
