package coveragemap

/**
 * What the coverage-map presenter posts for the coverage screen to render.
 */
sealed class CoverageMapTransition
