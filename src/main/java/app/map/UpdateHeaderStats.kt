/*
 * Event carrying freshly computed header statistics for the map screen.
 */
package app.map

import model.HeaderStats

data class UpdateHeaderStats(val headerStates: HeaderStats) : MapEvent()
