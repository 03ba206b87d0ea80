/*
 * Event carrying the whole map state for the view to render.
 */
package app.map

data class UiState(val state: MapAndStatsUiState) : MapEvent()
