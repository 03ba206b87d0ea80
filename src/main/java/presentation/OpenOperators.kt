package presentation

import app.coverage.City
import app.coverage.CoverageMapFilterSettings

/** Opens the operator choice with the current filters and the loaded cities. */
data class OpenOperators(
    val filterSettings: CoverageMapFilterSettings,
    val cityList: ArrayList<City>,
)
