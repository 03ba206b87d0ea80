/*
 * Transition that tells the view which city was picked from the search.
 */
package coveragemap

import app.coverage.City

data class CitySelectedState(
    val city: City,
) : CoverageMapTransition()
