package coveragemap

import android.location.Location
import app.coverage.CoverageMapFilterSettings
import banner.ConsentStore

/**
 * The coverage screen's state: last location, location banner and the selected filters.
 */
data class CoverageMapUiState(
    var location: Location? = null,
    var locationBannerState: ConsentStore? = null,
    var filterSettings: CoverageMapFilterSettings? = null,
)
