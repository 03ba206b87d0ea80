/*
 * Asks the presenter to load the cities; nothing comes back here.
 */
package app.coveragemap.ui

import coveragemap.CoverageMapPresenter

/** Loads the cities the search suggests; the presenter hands them to the view. */
fun loadLocationSuggestions(presenter: CoverageMapPresenter) {
    presenter.loadCities()
}
