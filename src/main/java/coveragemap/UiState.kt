/*
 * Transition that wraps the presenter's current coverage map UI state for the view.
 */
package coveragemap

data class UiState(
    val state: CoverageMapUiState,
) : CoverageMapTransition()
