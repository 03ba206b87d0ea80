/*
 * Transition that hands the loaded city list to the search view.
 */
package coveragemap

import app.coverage.City

data class UpdateCitiesList(
    val cityList: ArrayList<City>,
) : CoverageMapTransition()
