/*
 * Holds the map screen's permission, location setting, last fix and chosen filter.
 */
package app.map

import android.location.Location
import app.filter.FilterType

data class MapAndStatsUiState(
    var locationPermissionsGranted: Boolean = false,
    var locationEnabled: Boolean = false,
    var location: Location? = null,
    var selectedFilter: FilterType = FilterType.ALL,
)
