/*
 * Lists the warnings the coverage filters can raise to the user.
 */
package presentation

/** Warnings the coverage filters show. */
enum class FilterWarning {
    AT_LEAST_ONE_NETWORK,
}
