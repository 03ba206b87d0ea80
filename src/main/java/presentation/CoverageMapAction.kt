/*
 * Lists the show and hide requests that the coverage-map controls send.
 */
package presentation

/** What the coverage-map controls ask the presenter to show or hide. */
enum class CoverageMapAction {
    HIDE_SEARCH,
    OPEN_OPERATORS,
    DISMISS_PROMPT,
    CLOSE_CARD,
    OPEN_FILTERS,
    CLOSE_FILTERS,
}
