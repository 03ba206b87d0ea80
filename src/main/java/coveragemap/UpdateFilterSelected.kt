/*
 * Transition that carries the current filter settings once the presenter has resolved the names.
 */
package coveragemap

import app.coverage.CoverageMapFilterSettings

data class UpdateFilterSelected(
    val filterSettings: CoverageMapFilterSettings,
) : CoverageMapTransition()
