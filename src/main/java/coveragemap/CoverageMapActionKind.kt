/*
 * Its only constant asks the view to request location permission.
 */
package coveragemap

/** One-off requests the coverage-map presenter makes of its view. */
enum class CoverageMapActionKind {
    requestLocationPermission
}
