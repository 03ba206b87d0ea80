/*
 * It has one constant only, so every limit period is DEFAULT.
 */
package app.datausage

/** When a task's data-use limits start again. */
enum class DataUsageLimitsDefaults {
    DEFAULT,
}
